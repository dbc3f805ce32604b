package com.lorrero.android.safecompus.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * 从底部弹出的对话框，显示时隐藏系统导航栏（全屏沉浸），宽度铺满屏幕，高度可用 [setDialogHeight] 指定。
 */
class AutoHideBottomUIDialog(context: Context?) : Dialog(requireNotNull(context)) {

    private var dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindow()
    }

    /**
     * 对话框高度（像素）；0 或负数按内容高度。
     */
    fun setDialogHeight(height: Int) {
        dialogHeight = if (height > 0) height else ViewGroup.LayoutParams.WRAP_CONTENT
        applyWindow()
    }

    override fun show() {
        val window = window
        // 先不让窗口获得焦点，避免显示时导航栏闪出；显示后再恢复
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        applyWindow()
        super.show()
        hideBottomUI()
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    private fun applyWindow() {
        val window = window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight)
    }

    @Suppress("DEPRECATION")
    private fun hideBottomUI() {
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
