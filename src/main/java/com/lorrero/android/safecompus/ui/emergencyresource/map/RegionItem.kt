package com.lorrero.android.safecompus.ui.emergencyresource.map

import com.amap.api.maps.model.LatLng

/**
 * 地图上的一个应急资源点：位置、名称（标记上显示的文字）和图片地址。
 */
class RegionItem(
    override val position: LatLng,
    val title: String,
    val url: String? = null
) : ClusterItem
