package com.lorrero.android.safecompus.ui.main.daily

import com.lxj.xpopup.interfaces.OnCancelListener

/**
 * Empty cancel callback, so choosing 否 triggers no reload.
 */
object TaskNotStartedCancelListener : OnCancelListener {
    override fun onCancel() {
        // nothing
    }
}
