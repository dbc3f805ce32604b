package com.lorrero.android.safecompus.ui.main.daily

import com.lxj.xpopup.interfaces.OnCancelListener

/**
 * Empty cancel handler, so cancelling performs no further work.
 */
object ThirdTaskCancelListener : OnCancelListener {
    override fun onCancel() {
    }
}
