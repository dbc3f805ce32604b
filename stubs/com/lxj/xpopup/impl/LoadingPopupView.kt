// Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: only what the app calls.
package com.lxj.xpopup.impl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView

/** Loading popup (XPopup.Builder.asLoading): a spinner and a title; the caller dismisses it. */
class LoadingPopupView(context: Context, private val title: CharSequence?) : CenterPopupView(context) {

    override fun createImplView(): View {
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER
        box.background = GradientDrawable().apply {
            setColor(Color.parseColor("#CC000000"))
            cornerRadius = dp(8f).toFloat()
        }
        box.setPadding(dp(24f), dp(20f), dp(24f), dp(20f))
        box.addView(ProgressBar(context))
        box.addView(TextView(context).apply {
            text = title
            setTextColor(Color.WHITE)
            textSize = 14f
            gravity = Gravity.CENTER
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
            setPadding(0, dp(10f), 0, 0)
        })
        return box
    }
}
