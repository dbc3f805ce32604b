/*
 * Shows a row of selectable buttons built from injured-person button items. The one whose name
 * matches the stored clickId gets a rounded background in the item's own colour with white text,
 * while the others get a white background with black text.
 */
package com.lorrero.android.safecompus.common.adapter

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.InjuredPersonButtonBean

class InjurePersonBotAdapter (layoutResId: Int = R.layout.item_injure_person_botton) :
    BaseQuickAdapter<InjuredPersonButtonBean, BaseViewHolder>(layoutResId) {
    /**
     * This starts empty, so no button is highlighted until setClickPosition is called. A new value
     * shows only when rows are next bound through convert.
     */
    private var  clickId = ""
    fun setClickPosition(clickId:String){
        this.clickId =clickId
    }

    override fun convert(holder: BaseViewHolder, item: InjuredPersonButtonBean) {
        holder.setText(R.id.tvBotName,item.name)
        holder.itemView.findViewById<TextView>(R.id.tvBotName).apply {
            // The item's name, not its position, is compared with clickId. Several items sharing a
            // name would all be highlighted together.
            if (clickId==item.name){
                val radius = 18F
                // The eight values are x and y radii for the four corners, giving every corner an
                // 18-pixel rounding.
                val outterRadii =
                    floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)

                val roundRectShape = RoundRectShape(outterRadii, null, null)
                val shapeDrawable = ShapeDrawable(roundRectShape)
                val paint = shapeDrawable.paint
                // Color.parseColor throws IllegalArgumentException if item.color is not a colour
                // string it can parse, such as "#RRGGBB".
                paint.color = Color.parseColor(item.color)
                val rect = Rect()
                rect.top = 10
                rect.left = 10
                rect.bottom = 10
                rect.right = 10
                shapeDrawable.bounds = rect
                setBackgroundDrawable(shapeDrawable)
                setTextColor(Color.parseColor("#ffffff"))
            }else{
                // The else branch resets both background and text colour. Otherwise a reused view
                // could keep the coloured highlight of a previously selected button.
                setBackgroundDrawable(this@InjurePersonBotAdapter.context.getDrawable(R.drawable.bg_comm_white_6dp))
                setTextColor(Color.parseColor("#000000"))
            }

        }

    }
}
