// Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: only what the app calls.
package com.lxj.xpopup.impl

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * Bottom list popup (XPopup.Builder.asBottomList): a title and one row per item; a click calls
 * onSelect(position, text) and dismisses. checkedPosition >= 0 ticks that row; iconIds adds icons.
 */
class BottomListPopupView(
    context: Context,
    private val title: CharSequence?,
    private val data: Array<String>,
    private val iconIds: IntArray?,
    private val checkedPosition: Int,
    private val selectListener: OnSelectListener?
) : BottomPopupView(context) {

    override fun createImplView(): View {
        val dark = popupInfo.isDarkTheme
        val textColor = if (dark) Color.WHITE else Color.parseColor("#333333")
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.setBackgroundColor(if (dark) Color.parseColor("#333333") else Color.WHITE)
        box.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        if (!title.isNullOrEmpty()) {
            box.addView(TextView(context).apply {
                text = title
                textSize = 16f
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(textColor)
                gravity = Gravity.CENTER
                setPadding(dp(16f), dp(14f), dp(16f), dp(14f))
            })
        }

        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        data.forEachIndexed { position, item ->
            val checked = position == checkedPosition
            // Rows are plain TextViews stacked in a ScrollView, unlike the library's RecyclerView
            // list. The checked row shows an appended "✓" and blue text instead of the library's
            // check mark view.
            val row = TextView(context).apply {
                text = if (checked) "$item  ✓" else item
                textSize = 15f
                setTextColor(if (checked) Color.parseColor("#009FE8") else textColor)
                gravity = Gravity.CENTER
                setPadding(dp(16f), dp(14f), dp(16f), dp(14f))
                iconIds?.getOrNull(position)?.let { if (it != 0) setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) }
                setOnClickListener {
                    selectListener?.onSelect(position, item)
                    dismiss()
                }
            }
            list.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        val scroll = ScrollView(context)
        scroll.addView(list)
        box.addView(scroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return box
    }
}
