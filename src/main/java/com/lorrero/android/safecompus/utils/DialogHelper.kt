/*
 * Builds and shows XPopup's loading popup in one call. Because isDestroyOnDismiss is set, a
 * dismissed popup is torn down, so each loading phase needs a fresh call.
 */
package com.lorrero.android.safecompus.utils

import android.content.Context
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

/**
 * Common dialogs.
 */
object DialogHelper {

    /**
     * Shows XPopup's loading popup ("加载中..." when title is empty) and returns it for the caller to dismiss.
     */
    @JvmStatic
    fun showLoadingDialog(context: Context, title: String?): BasePopupView {
        return XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .asLoading(if (title.isNullOrEmpty()) "加载中..." else title)
            .show()
    }
}
