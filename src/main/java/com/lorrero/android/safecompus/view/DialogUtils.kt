package com.lorrero.android.safecompus.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The upload's loading dialog: a spinner and "加载中...", not cancelable by back or an outside tap; the caller dismisses it.
 */
class DialogUtils(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private val messageView = TextView(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = dp(20f)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#CC000000"))
                cornerRadius = dp(8f).toFloat()
            }
            addView(ProgressBar(context))
            messageView.setTextColor(Color.WHITE)
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            if (messageView.text.isNullOrEmpty()) messageView.text = "加载中..."
            addView(messageView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp(10f) })
        }
        setContentView(content)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /** The dialog's text */
    fun setMessage(message: CharSequence?): DialogUtils {
        messageView.text = if (message.isNullOrEmpty()) "加载中..." else message
        return this
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()
}
