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

/** Builder 上设置的选项（XPopup.Builder 写入）。 */
class PopupInfo {
    var hasNavigationBar = true
    var autoOpenSoftInput = false
    var isDestroyOnDismiss = false
    var isDarkTheme = false
}

abstract class BasePopupView(context: Context) : FrameLayout(context) {

    /** 承载弹窗的对话框；show() 之前为 null（Java 子类直接调用 dialog.dismiss()）。 */
    @JvmField
    var dialog: Dialog? = null

    /** XPopup.Builder 传入的选项。 */
    var popupInfo: PopupInfo = PopupInfo()

    private var implView: View? = null
    private var created = false
    private var destroyed = false

    init {
        // 半透明遮罩；点在内容以外的区域关闭弹窗
        setBackgroundColor(Color.parseColor("#80000000"))
        setOnClickListener { dismiss() }
        ownerLifecycle(context)?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                dialog?.let { if (it.isShowing) it.dismiss() }
                destroy()
            }
        })
    }

    /** 弹窗内容的布局。 */
    protected open fun getImplLayoutId(): Int = 0

    /** 弹窗内容：默认加载 getImplLayoutId()，内置弹窗在代码里构建。 */
    protected open fun createImplView(): View? {
        val layoutId = getImplLayoutId()
        if (layoutId == 0) return null
        return LayoutInflater.from(context).inflate(layoutId, this, false)
    }

    /** 内容在窗口中的位置。 */
    protected open fun implGravity(): Int = Gravity.CENTER

    /** 内容加入后调用一次。 */
    protected open fun onCreate() {}

    /** 每次显示后调用。 */
    protected open fun onShow() {}

    /** 每次关闭后调用。 */
    protected open fun onDismiss() {}

    /** 弹窗销毁时调用（isDestroyOnDismiss 时关闭后，或所在页面销毁时）。 */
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
                // 内容本身吃掉点击，避免被当成点在外面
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

    /** 显示中则关闭。 */
    fun smartDismiss() {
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
