/*
 * Error callback that toasts a Throwable's getMsg() text through the app instance, showing nothing
 * when that text is empty.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.getMsg

object SendGpsLocationErrorHandler : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        it.cause
        it.message

        if (it.getMsg() != "") showToast(App.getInstance(),it.getMsg())

    }
}
