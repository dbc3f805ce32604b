/*
 * Wraps one AMap camera animation so screens can recentre the map on a point without building the
 * camera update themselves.
 */
package com.lorrero.android.safecompus.utils

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng

/**
 * Map camera moves.
 */
object MapUtil {

    /**
     * Animates the map's centre to latLng at the same zoom.
     */
    @JvmStatic
    fun animateMap(aMap: AMap, latLng: LatLng) {
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng))
    }
}
