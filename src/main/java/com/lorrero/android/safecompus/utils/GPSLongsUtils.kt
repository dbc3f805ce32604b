/*
 * Computes the distance in metres between two latitude and longitude pairs given in degrees, on a
 * sphere with the equatorial radius.
 */
package com.lorrero.android.safecompus.utils

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Distance between two positions.
 */
object GPSLongsUtils {

    private const val EARTH_RADIUS = 6378137.0 // metres

    private fun rad(d: Double): Double = d * Math.PI / 180.0

    /**
     * Great-circle distance (haversine) in metres, to two decimals (shown as is).
     */
    @JvmStatic
    fun gps2m(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val radLat1 = rad(lat1)
        val radLat2 = rad(lat2)
        val a = radLat1 - radLat2
        val b = rad(lng1) - rad(lng2)
        // The haversine central angle in radians, from the halved differences of latitude and
        // longitude.
        val s = 2 * asin(
            sqrt(sin(a / 2).pow(2) + cos(radLat1) * cos(radLat2) * sin(b / 2).pow(2))
        )
        // Rounds to centimetres: 1234.567 m becomes 123456.7, which rounds to 123457, which gives
        // 1234.57.
        return Math.round(s * EARTH_RADIUS * 100) / 100.0
    }
}
