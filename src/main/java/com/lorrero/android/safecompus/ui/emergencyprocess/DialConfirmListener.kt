/*
 * Opens the dialer with phone prefilled once the call dialog is confirmed.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import android.content.Intent
import android.net.Uri
import com.lxj.xpopup.interfaces.OnConfirmListener

/**
 * @description: 呼叫调度
 * @param observer
 * @param phone : 电话号
 *
 **/
class DialConfirmListener(
    private val observer: CallCommandObserver,
    private val phone: String
) : OnConfirmListener {
    override fun onConfirm() {
        val intent = Intent()
        intent.action = Intent.ACTION_DIAL
        // ACTION_DIAL with a tel: URI only fills in the number; the user still places the call.
        intent.data = Uri.parse("tel:" + phone)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        observer.activity.startActivity(intent)
    }
}
