/*
 * Handles errors by passing the Throwable to getMsg and showing the returned message as a toast on
 * App.instance when it is not empty.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.getMsg

internal object CamoroLiveUrlErrorHandler :(Throwable) -> Unit{
    override fun invoke(throwable: Throwable) {
        throwable.cause
        throwable.message

        if (getMsg(throwable)!=""){
            showToast(App.instance, getMsg(throwable)!!)

        }
    }
}
