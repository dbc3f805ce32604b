/*
 * Cancelling the exit dialog also finishes the activity, the same as confirming it.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import com.lxj.xpopup.interfaces.OnCancelListener

/**
 * @description: 是否立即退出
 * @param observer
 *
 **/
class ExitCancelListener(private val observer: ExitObserver) : OnCancelListener {
    override fun onCancel() {
        observer.activity.finish()
    }
}
