/*
 * Callable as a function of Throwable; being private, only code in this file can reach it.
 */
package com.lorrero.android.safecompus.ui.uploadcamaro

// Errors are ignored
private object SingleEmergencyTypeErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
