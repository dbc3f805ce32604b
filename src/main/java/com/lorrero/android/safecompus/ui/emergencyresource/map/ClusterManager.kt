package com.lorrero.android.safecompus.ui.emergencyresource.map

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Marker
import com.lorrero.android.safecompus.view.DefaultClusterRenderer
import kotlin.math.PI
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

/**
 * AMap point clustering: at the current zoom, points less than [gridSize] pixels apart become one cluster, drawn by the renderer.
 * It is the map's camera listener (reclusters on zoom) and marker click listener (to the cluster or item callback).
 */
class ClusterManager<T : ClusterItem>(private val context: Context, private val map: AMap) :
    AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {

    interface OnClusterClickListener<T : ClusterItem> {
        fun onClusterClick(cluster: Cluster<T>): Boolean
    }

    interface OnClusterItemClickListener<T : ClusterItem> {
        fun onClusterItemClick(item: T): Boolean
    }

    private val items = mutableListOf<T>()
    private var renderer: DefaultClusterRenderer<T>? = null
    private var onClusterClickListener: OnClusterClickListener<T>? = null
    private var onClusterItemClickListener: OnClusterItemClickListener<T>? = null
    private var lastZoom = -1f

    /** Grid cell size in pixels (of 256-pixel tiles) */
    var gridSize = 100

    fun setRenderer(renderer: DefaultClusterRenderer<T>) {
        this.renderer = renderer
    }

    fun addItems(newItems: Collection<T>) {
        items.addAll(newItems)
    }

    fun addItem(item: T) {
        items.add(item)
    }

    fun clearItems() {
        items.clear()
    }

    fun setOnClusterClickListener(listener: OnClusterClickListener<T>?) {
        onClusterClickListener = listener
    }

    fun setOnClusterItemClickListener(listener: OnClusterItemClickListener<T>?) {
        onClusterItemClickListener = listener
    }

    /**
     * Reclusters at the current zoom and redraws the markers.
     */
    fun cluster() {
        val zoom = map.cameraPosition?.zoom ?: lastZoom.coerceAtLeast(10f)
        lastZoom = zoom
        renderer?.onClustersChanged(getClusters(zoom))
    }

    /**
     * Grid clustering: points in the same cell of Mercator world pixels at this zoom form one cluster.
     */
    fun getClusters(zoom: Float): Set<Cluster<T>> {
        val worldSize = 256.0 * 2.0.pow(zoom.toDouble())
        val grid = LinkedHashMap<Pair<Long, Long>, MutableList<T>>()
        for (item in items) {
            val x = (item.position.longitude / 360.0 + 0.5) * worldSize
            val siny = sin(item.position.latitude * PI / 180.0).coerceIn(-0.9999, 0.9999)
            val y = (0.5 - ln((1 + siny) / (1 - siny)) / (4 * PI)) * worldSize
            val key = Pair(floor(x / gridSize).toLong(), floor(y / gridSize).toLong())
            grid.getOrPut(key) { mutableListOf() }.add(item)
        }
        return grid.values.map { StaticCluster(it) }.toCollection(LinkedHashSet())
    }

    override fun onCameraChange(position: CameraPosition?) {
    }

    override fun onCameraChangeFinish(position: CameraPosition?) {
        // Recluster only when the zoom changes, not on a pan
        if (position != null && position.zoom != lastZoom) {
            cluster()
        }
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        val r = renderer ?: return false
        if (marker == null) return false
        val cluster = r.getCluster(marker)
        if (cluster != null) {
            return onClusterClickListener?.onClusterClick(cluster) ?: false
        }
        val item = r.getClusterItem(marker)
        if (item != null) {
            return onClusterItemClickListener?.onClusterItemClick(item) ?: false
        }
        return false
    }
}
