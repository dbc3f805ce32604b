// Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: only what the app calls.
// A popup is a FrameLayout shown full-window inside a plain android.app.Dialog over the activity:
// on the first show() the layout of getImplLayoutId() (or the view an impl builds in code) is put
// into it and onCreate() runs once, then the dialog shows and onShow() runs. dismiss(), the back
// key and a tap on the dimmed area outside the content close the dialog, which runs onDismiss().
package com.lxj.xpopup.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Options set by XPopup.Builder. */
class PopupInfo {
    var hasNavigationBar = true
    var autoOpenSoftInput = false
    var isDestroyOnDismiss = false
    var isDarkTheme = false
}

abstract class BasePopupView(context: Context) : FrameLayout(context) {

    /** The dialog holding the popup; null before show() (Java subclasses call dialog.dismiss()). */
    @JvmField
    var dialog: Dialog? = null

    /** Options from XPopup.Builder. */
    var popupInfo: PopupInfo = PopupInfo()

    private var implView: View? = null
    private var created = false
    private var destroyed = false

    init {
        // Dimmed backdrop; a tap outside the content dismisses
        setBackgroundColor(Color.parseColor("#80000000"))
        setOnClickListener { dismiss() }
        ownerLifecycle(context)?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                dialog?.let { if (it.isShowing) it.dismiss() }
                destroy()
            }
        })
    }

    /** The content layout. */
    protected open fun getImplLayoutId(): Int = 0

    /** The content: inflates getImplLayoutId() by default; built-in popups build it in code. */
    protected open fun createImplView(): View? {
        val layoutId = getImplLayoutId()
        if (layoutId == 0) return null
        return LayoutInflater.from(context).inflate(layoutId, this, false)
    }

    /** The content's gravity in the window. */
    protected open fun implGravity(): Int = Gravity.CENTER

    /** Called once the content is added. */
    protected open fun onCreate() {}

    /** Called after each show. */
    protected open fun onShow() {}

    /** Called after each dismiss. */
    protected open fun onDismiss() {}

    /** Called on destroy (after dismiss with isDestroyOnDismiss, or when the page is destroyed). */
    open fun onDestroy() {}

    open fun show(): BasePopupView {
        if (dialog?.isShowing == true) return this
        if (!created) {
            created = true
            createImplView()?.let { content ->
                val lp = (content.layoutParams as? LayoutParams)
                    ?: LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                lp.gravity = implGravity()
                content.layoutParams = lp
                // The content consumes clicks so they do not count as outside
                content.isClickable = true
                addView(content)
                implView = content
            }
            onCreate()
        }
        val d = dialog ?: newDialog().also { dialog = it }
        d.show()
        onShow()
        if (popupInfo.autoOpenSoftInput) openSoftInput()
        return this
    }

    open fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
    }

    /** Dismisses if showing. */
    fun smartDismiss() {
        // XPopup only closes the soft keyboard when it is up and dismisses otherwise; this stub
        // always dismisses.
        dismiss()
    }

    private fun newDialog(): Dialog {
        val d = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
        (parent as? ViewGroup)?.removeView(this)
        d.setContentView(
            this,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        d.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                if (popupInfo.autoOpenSoftInput) WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                else WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        d.setOnDismissListener {
            onDismiss()
            if (popupInfo.isDestroyOnDismiss) {
                destroy()
                (parent as? ViewGroup)?.removeView(this)
                dialog = null
            }
        }
        return d
    }

    private fun destroy() {
        if (destroyed) return
        destroyed = true
        onDestroy()
    }

    private fun openSoftInput() {
        val edit = findFirstEditText(implView ?: this) ?: return
        edit.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun findFirstEditText(view: View): EditText? {
        if (view is EditText && view.isEnabled && view.visibility == View.VISIBLE) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findFirstEditText(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    private fun ownerLifecycle(ctx: Context?): Lifecycle? {
        var c = ctx
        while (c != null) {
            if (c is LifecycleOwner) return c.lifecycle
            if (c is Activity) return null
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }

    protected fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
