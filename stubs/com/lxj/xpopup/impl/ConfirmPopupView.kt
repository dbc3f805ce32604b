// Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: only what the app calls.
package com.lxj.xpopup.impl

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

/**
 * Confirm popup (XPopup.Builder.asConfirm): title, content, cancel and confirm buttons. Each button
 * calls its listener, then dismisses; isHideCancel hides cancel.
 */
class ConfirmPopupView(
    context: Context,
    private val title: CharSequence?,
    private val content: CharSequence?,
    private val cancelText: CharSequence?,
    private val confirmText: CharSequence?,
    private val confirmListener: OnConfirmListener?,
    private val cancelListener: OnCancelListener?,
    private val isHideCancel: Boolean
) : CenterPopupView(context) {

    override fun createImplView(): View {
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        // The background is always white, and popupInfo.isDarkTheme is never read in this popup.
        // In the library, the confirm popup switches to dark colours when the builder sets
        // isDarkTheme(true).
        box.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dp(10f).toFloat()
        }
        box.setPadding(dp(20f), dp(20f), dp(20f), dp(8f))
        box.layoutParams = LayoutParams(resources.displayMetrics.widthPixels * 4 / 5, LayoutParams.WRAP_CONTENT)

        val tvTitle = TextView(context).apply {
            text = title
            textSize = 18f
            setTextColor(Color.parseColor("#333333"))
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        box.addView(tvTitle, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        val tvContent = TextView(context).apply {
            text = content
            textSize = 15f
            setTextColor(Color.parseColor("#666666"))
            gravity = Gravity.CENTER
            visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        box.addView(tvContent, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(14f)
        })

        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        buttons.gravity = Gravity.END
        val tvCancel = button(if (cancelText.isNullOrEmpty()) "取消" else cancelText, Color.parseColor("#666666"))
        tvCancel.visibility = if (isHideCancel) View.GONE else View.VISIBLE
        tvCancel.setOnClickListener {
            cancelListener?.onCancel()
            dismiss()
        }
        val tvConfirm = button(if (confirmText.isNullOrEmpty()) "确定" else confirmText, Color.parseColor("#009FE8"))
        tvConfirm.setOnClickListener {
            confirmListener?.onConfirm()
            dismiss()
        }
        buttons.addView(tvCancel)
        buttons.addView(tvConfirm)
        box.addView(buttons, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(16f)
        })
        return box
    }

    private fun button(label: CharSequence, color: Int): TextView = TextView(context).apply {
        text = label
        textSize = 15f
        setTextColor(color)
        gravity = Gravity.CENTER
        setPadding(dp(16f), dp(10f), dp(16f), dp(10f))
    }
}
