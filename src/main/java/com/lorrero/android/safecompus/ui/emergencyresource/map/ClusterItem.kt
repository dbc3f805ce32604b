package com.lorrero.android.safecompus.ui.emergencyresource.map

import com.amap.api.maps.model.LatLng

/**
 * A map point that can be clustered.
 */
interface ClusterItem {
    /** The point's position */
    val position: LatLng
}
