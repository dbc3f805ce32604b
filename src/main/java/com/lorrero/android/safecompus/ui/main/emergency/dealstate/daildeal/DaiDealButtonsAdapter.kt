/*
 * Adapter setup for the action buttons of one pending deal. Each button is drawn as a rounded
 * rectangle filled with its server-supplied color, with its name as the label. Tapping the
 * button's frame opens DaiDealIncidentReportingActivity with the deal's reportEventId and the
 * button's two values. dailDeal is shared by every row, so all buttons of this list report against
 * the same event; only the per-button values differ.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.widget.FrameLayout
import android.widget.TextView
import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.ButtonsYh
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal.daidealreport.DaiDealIncidentReportingActivity

/**
 * Binds each action button of the deal, coloring it from the server data and opening the incident
 * report screen on tap.
 */
class DaiDealButtonsAdapter(
  private val fragment: DaiDealFragment,
  private val dailDeal: DaiDealBean
) : (EfficientAdapter<ButtonsYh>) -> Unit {
  override fun invoke(p1: EfficientAdapter<ButtonsYh>) {

    p1.addItem(R.layout.item_emergency_task_botton) {
      // The data source must hold no null buttons, because dto is unwrapped with !! below and a
      // null entry throws during binding.
      bindViewHolder { dto, position, _ ->

        val rectWidth = 100f
        val rectHeight = 100f
        // corner radii for the rounded button background
        val innerR = floatArrayOf(rectWidth, rectHeight, rectWidth, rectHeight,
                                   rectWidth, rectHeight, rectWidth, rectHeight)
        // Every corner gets radius 100 in both x and y. With no inset and no inner radii, the
        // whole shape is filled with the paint color.
        val drawable = ShapeDrawable(RoundRectShape(innerR, null, null))
        // The color is stored without the leading '#'; a value that is not a valid hex color makes
        // parseColor throw.
        drawable.paint.color = Color.parseColor("#" + dto!!.color)

        val padding = Rect(50, 50, 50, 50)
        drawable.bounds = padding

        itemView!!.findViewById<TextView>(R.id.tvBotName).text=dto.name
        itemView!!.findViewById<TextView>(R.id.tvBotName).setBackgroundDrawable(drawable)
        // The click target is the surrounding FrameLayout, not the label. The listener keeps this
        // bind's dto, so a recycled row sends the values of the button it now shows.
        itemView!!.findViewById<FrameLayout>(R.id.fltvBotName).setOnClickListener {
      
          // Type is always 2 here; valueOne is passed as the state and valueTwo as the to-do
          // finish value, both taken from the tapped button.
          var intent = Intent(fragment.activity, DaiDealIncidentReportingActivity::class.java)
          intent.putExtra("userupdata",dailDeal.reportEventId)
          intent.putExtra("userupdatatype", 2)
          intent.putExtra("userupdataState", dto.valueOne)
          intent.putExtra("userupdatatodofinish", dto.valueTwo)

          // fragment.activity must be attached when the tap happens, because the Intent is built
          // with it as the context.
          fragment.startActivity(intent)
        }
      }
    }
  }
}
