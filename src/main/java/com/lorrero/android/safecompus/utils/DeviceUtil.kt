package com.lorrero.android.safecompus.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager

/**
 * 设备标识（只用于日志）。
 */
object DeviceUtil {

    /**
     * 设备 IMEI；没有电话权限或系统不给时退回 ANDROID_ID，再取不到返回空串。
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun getImsiId(context: Context): String {
        val fromTelephony = try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            @Suppress("DEPRECATION")
            tm?.deviceId
        } catch (e: Exception) {
            null
        }
        if (!fromTelephony.isNullOrEmpty()) return fromTelephony
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
