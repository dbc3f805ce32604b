/*
 * Takes a Throwable and calls getMsg on it, but unlike the other handlers in this package it shows
 * no toast.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import com.lorrero.android.safecompus.model.api.getMsg

internal object AllEmergencyContactErrorHandler :(Throwable) -> Unit{
    override fun invoke(throwable: Throwable) {
        throwable.cause
        throwable.message

        if (getMsg(throwable)!=""){

        }
    }
}
