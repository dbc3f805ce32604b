package com.lorrero.android.safecompus.utils

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng

/**
 * 地图镜头操作。
 */
object MapUtil {

    /**
     * 以动画把地图中心移到 latLng，缩放级别不变。
     */
    @JvmStatic
    fun animateMap(aMap: AMap, latLng: LatLng) {
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng))
    }
}
