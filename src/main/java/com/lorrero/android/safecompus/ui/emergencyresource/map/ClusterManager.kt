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
 * 高德地图点聚合：按当前缩放级别把屏幕上相距不到 [gridSize] 像素的点合成一个聚合，交给渲染器画标记。
 * 作为地图的镜头监听（缩放变化后重新聚合）和标记点击监听（分发到聚合/单点的点击回调）。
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

    /** 聚合网格的边长（像素，按 256 像素的瓦片计算） */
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
     * 按当前缩放级别重新聚合并重画标记。
     */
    fun cluster() {
        val zoom = map.cameraPosition?.zoom ?: lastZoom.coerceAtLeast(10f)
        lastZoom = zoom
        renderer?.onClustersChanged(getClusters(zoom))
    }

    /**
     * 网格聚合：点按墨卡托投影换成该缩放级别的世界像素坐标，落在同一格子里的点成为一个聚合。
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
        // 只在缩放级别变化时重新聚合，平移不需要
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
