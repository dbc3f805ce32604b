package com.lorrero.android.safecompus.ui.emergencyresource.map

import com.amap.api.maps.model.LatLng

/**
 * 一个聚合：位置（取成员的平均经纬度）和其中的点。
 */
interface Cluster<T : ClusterItem> {
    val position: LatLng
    val items: Collection<T>
    val size: Int
}

/**
 * 聚合的实现：先放入成员，再按成员算中心点。
 */
class StaticCluster<T : ClusterItem>(private val members: List<T>) : Cluster<T> {

    override val position: LatLng = LatLng(
        members.sumOf { it.position.latitude } / members.size,
        members.sumOf { it.position.longitude } / members.size
    )

    override val items: Collection<T>
        get() = members

    override val size: Int
        get() = members.size
}
