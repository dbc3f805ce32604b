/*
 * A cancel listener with no action: cancelling the check-in popup does nothing but close it.
 */
package com.lorrero.android.safecompus.ui.main.daily

import com.lxj.xpopup.interfaces.OnCancelListener

/**
 * "否" in the check-in confirmation only closes the popup.
 */
object CheckInCancelListener : OnCancelListener {
    override fun onCancel() {

    }

}
