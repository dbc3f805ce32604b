package com.lorrero.android.safecompus.ui.emergencyresource.map

import com.amap.api.maps.model.LatLng

/**
 * A cluster: its position (the members' mean) and its points.
 */
interface Cluster<T : ClusterItem> {
    val position: LatLng
    val items: Collection<T>
    val size: Int
}

/**
 * A cluster of fixed members, centred on their mean.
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
