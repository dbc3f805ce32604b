package com.lorrero.android.safecompus.ui.emergencyresource.map

import com.amap.api.maps.model.LatLng

/**
 * 可以参与聚合的地图点。
 */
interface ClusterItem {
    /** 点的经纬度 */
    val position: LatLng
}
