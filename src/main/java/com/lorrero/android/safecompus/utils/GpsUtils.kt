package com.lorrero.android.safecompus.utils

import android.content.Context
import android.location.LocationManager

/**
 * 定位开关检测。
 */
object GpsUtils {

    /**
     * GPS 或网络定位任一打开即返回 true。
     */
    @JvmStatic
    fun isOPen(context: Context): Boolean {
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gps || network
    }
}
