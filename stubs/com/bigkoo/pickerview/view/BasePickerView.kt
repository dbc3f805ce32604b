// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: only what
// the app calls. The picker is a plain android.app.Dialog: a title bar (取消 / title / 确定) over
// a row of NumberPickers; 确定 reports the current selection to the listener and closes.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.PickerOptions

abstract class BasePickerView(protected val options: PickerOptions) {

    protected val context = options.context

    /** The row holding the wheels. */
    protected val wheelsRow: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        setPadding(dp(8), dp(8), dp(8), dp(8))
    }

    /** The dialog holding the picker. */
    val dialog: Dialog by lazy { createDialog() }

    /** "确定": passes the current selection to the listener. */
    protected abstract fun onSubmit(v: View)

    open fun show() {
        dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }

    fun isShowing(): Boolean = dialog.isShowing

    private fun createDialog(): Dialog {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(options.bgColor)

        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(options.titleBgColor)
        val cancel = barText(options.cancelText, options.cancelColor, 16f)
        cancel.setOnClickListener { dismiss() }
        val title = barText(options.titleText, options.titleColor, options.titleSize.toFloat())
        val submit = barText(options.submitText, options.submitColor, 16f)
        submit.setOnClickListener {
            onSubmit(it)
            dismiss()
        }
        bar.addView(cancel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(submit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(wheelsRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // The picker is always a Dialog here, centred at nine tenths of the screen width or at
        // full width along the bottom, whereas the library, when not in dialog mode, adds the
        // picker to the activity's decor view instead of opening a Dialog.
        val d = Dialog(context)
        d.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        d.setContentView(root)
        d.setCanceledOnTouchOutside(options.outSideCancelable)
        d.window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val width = if (options.isDialog) context.resources.displayMetrics.widthPixels * 9 / 10
            else ViewGroup.LayoutParams.MATCH_PARENT
            w.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            w.setGravity(if (options.isDialog) Gravity.CENTER else Gravity.BOTTOM)
        }
        return d
    }

    private fun barText(text: String, color: Int, sizeSp: Float) = TextView(context).apply {
        this.text = text
        setTextColor(color)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        gravity = Gravity.CENTER
        setPadding(dp(16), dp(12), dp(16), dp(12))
    }

    protected fun dp(value: Int): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()
}
