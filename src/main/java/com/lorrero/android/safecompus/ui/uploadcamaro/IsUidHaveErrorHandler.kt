/*
 * Shows the text from getMsg as a toast on the application context, and stays silent when getMsg
 * returns an empty string.
 */
package com.lorrero.android.safecompus.ui.uploadcamaro

import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.getMsg

private object IsUidHaveErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.cause
        it.message
        if (getMsg(it) != "") {
            showToast(App.instance, getMsg(it))
        }
    }
}
