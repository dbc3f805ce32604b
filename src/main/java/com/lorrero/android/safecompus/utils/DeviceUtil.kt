/*
 * Picks one device identifier: the telephony device id first, then ANDROID_ID. Each lookup is
 * wrapped, so a missing permission or service gives a fallback instead of an exception.
 */
package com.lorrero.android.safecompus.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager

/**
 * Device id (for logs only).
 */
object DeviceUtil {

    /**
     * The IMEI; ANDROID_ID without the phone permission or when refused; else "".
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun getImsiId(context: Context): String {
        val fromTelephony = try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            @Suppress("DEPRECATION")
            tm?.deviceId
        } catch (e: Exception) {
            // Refusing the phone permission throws a SecurityException, which ends up here and
            // falls through to ANDROID_ID.
            null
        }
        // An empty id from telephony counts as none too.
        if (!fromTelephony.isNullOrEmpty()) return fromTelephony
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
