/*
 * Reports whether the device can supply a location through GPS or the network provider. If the
 * location service can't be obtained, that counts as off, so callers can prompt the user before
 * asking for a fix.
 */
package com.lorrero.android.safecompus.utils

import android.content.Context
import android.location.LocationManager

/**
 * Location switch check.
 */
object GpsUtils {

    /**
     * true when GPS or network location is on.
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
