/*
 * Error callback for the event history request: shows the getMsg text of the failure as a toast,
 * unless that text is empty.
 */
package com.lorrero.android.safecompus.ui.eventhistory

import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.getMsg

internal object  EventHistoryErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        val error = it.cause
        val msg = it.message
        if (it.getMsg() != "") {
            showToast(App.instance, it.getMsg())
        }
    }

}
