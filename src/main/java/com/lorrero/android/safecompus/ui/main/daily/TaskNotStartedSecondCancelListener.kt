package com.lorrero.android.safecompus.ui.main.daily

import com.lxj.xpopup.interfaces.OnCancelListener

/**
 * No-op for the cancel button, so cancelling leaves the data as it is.
 */
object TaskNotStartedSecondCancelListener : OnCancelListener {
    override fun onCancel() {
        // nothing
    }
}
