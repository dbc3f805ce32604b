package com.lorrero.android.safecompus.utils

import android.content.Context
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

/**
 * 通用对话框。
 */
object DialogHelper {

    /**
     * 显示加载中对话框（XPopup 的 Loading 弹窗），title 为空时显示"加载中..."；返回弹窗，由调用方关闭。
     */
    @JvmStatic
    fun showLoadingDialog(context: Context, title: String?): BasePopupView {
        return XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .asLoading(if (title.isNullOrEmpty()) "加载中..." else title)
            .show()
    }
}
