/*
 * Empty handler: picking the cancel button runs no extra action.
 */
package com.lorrero.android.safecompus.ui.main.daily

import com.lxj.xpopup.interfaces.OnCancelListener

object TaskNotStartedAltCancelListener : OnCancelListener {
    override fun onCancel() {
        // nothing
    }
}
