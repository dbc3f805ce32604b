package com.lorrero.android.safecompus.ui.emergencyresource.map

import com.amap.api.maps.model.LatLng

/**
 * An emergency resource on the map: position, name (the marker's text) and image address.
 */
class RegionItem(
    override val position: LatLng,
    val title: String,
    val url: String? = null
) : ClusterItem
