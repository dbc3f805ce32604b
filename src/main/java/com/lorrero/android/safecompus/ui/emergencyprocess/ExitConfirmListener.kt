/*
 * Confirming the exit dialog finishes the emergency process activity through the observer's
 * activity reference.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import com.lxj.xpopup.interfaces.OnConfirmListener

/**
 * @description: 是否立即退出
 * @param observer
 *
 **/
class ExitConfirmListener(private val observer: ExitObserver) : OnConfirmListener {
    override fun onConfirm() {
        observer.activity.finish()
    }
}
