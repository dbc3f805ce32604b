/*
 * Error callback for the contact-list load: logs the raw exception message under tag "tag", then
 * toasts the getMsg() text when it isn't empty.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess.emergencycontact

import android.util.Log
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.getMsg

object GetAllEmergencyContactErrorHandler : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        it.cause
        it.message
        Log.e("tag","===it.message=="+it.message)

        if (it.getMsg() != "") showToast(App.getInstance(),it.getMsg())

    }
}
