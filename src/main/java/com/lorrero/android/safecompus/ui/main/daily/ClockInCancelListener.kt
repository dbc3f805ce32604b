/*
 * Empty cancel callback for the clock-in confirm popup; cancelling does nothing.
 */
package com.lorrero.android.safecompus.ui.main.daily

import com.lxj.xpopup.interfaces.OnCancelListener

object ClockInCancelListener : OnCancelListener {
    override fun onCancel() {

    }

}
