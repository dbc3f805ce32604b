/*
 * Shows emergency resources as clustered markers on an AMap map, with the same records listed in a
 * RecyclerView below it. onCreate forwards the saved state to the MapView, wires the cluster
 * manager and renderer to the map, and then asks the view model to load data. The observer in
 * observe() receives each result list. It rebuilds the cluster items from records that have
 * coordinates, re-clusters them, frames the camera around them and hands the full list to the
 * adapter. Marker icons are built from each item's title and kept in mLruCache, so repeated titles
 * reuse one bitmap.
 */
package com.lorrero.android.safecompus.ui.emergencyresource

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.gyf.immersionbar.ImmersionBar
import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lzx.library.efficientAdapter
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.model.bean.EmergencyResourcesBean
import com.lorrero.android.safecompus.ui.emergencyresource.map.Cluster
import com.lorrero.android.safecompus.ui.emergencyresource.map.ClusterManager
import com.lorrero.android.safecompus.ui.emergencyresource.map.RegionItem
import com.lorrero.android.safecompus.utils.MapUtil
import com.lorrero.android.safecompus.view.DefaultClusterRenderer
import kotlinx.android.synthetic.main.activity_emergency_resource.*

class EmergencyResourceActivity :BaseVmActivity<EmergencyResourceViewModel>(){

    // Holds only records that have both coordinates, and is rebuilt from scratch on every
    // non-empty data emission.
    private lateinit var mClusterItems : MutableList<RegionItem>;
    private lateinit var mClusterManager : ClusterManager<RegionItem>;
    private lateinit var mClusterRenderer:ClusterRenderer;
    private lateinit var aMap:AMap;
    // Keyed by item title, so all items with the same title share one icon. Entries are added on
    // cache misses and never removed in this class.
    private lateinit var mLruCache: MutableMap<String, BitmapDescriptor>; //用于存储markerView
    var adapter: EfficientAdapter<EmergencyResourcesBean>? = null

    override fun layoutRes(): Int {
        return R.layout.activity_emergency_resource
    }

    override fun viewModelClass(): Class<EmergencyResourceViewModel> {
        return EmergencyResourceViewModel::class.java
    }
    //marker的信息窗口
    private val infoAdapter = object : AMap.InfoWindowAdapter {

        override fun getInfoContents(marker: Marker?): View? {
            return null
        }

        // Returns the whole info window as a newly inflated pop_marker layout. The marker is not
        // used to fill it, so every marker shows the same window.
        override fun getInfoWindow(marker: Marker?): View {
            return getInfoView(marker!!);
        }
        private fun getInfoView(marker:Marker):View {
            var view = View.inflate(this@EmergencyResourceActivity, R.layout.pop_marker, null);

            return view;
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView must get onCreate with the saved state before its map is used. The lifecycle
        // methods below forward onResume, onPause, onSaveInstanceState and onDestroy to it in the
        // same way.
        var mapView = findViewById<MapView>(R.id.emergencyResourMapView);//必须要写
        mapView.onCreate(savedInstanceState);
        initTitle()
        initCache();
        // aMap must be assigned before initCluster, because the cluster manager, the renderer and
        // the map listeners are all built on it.
        aMap = emergencyResourMapView.map;
        initRv()
        initCluster();
        aMap.setInfoWindowAdapter(infoAdapter);
        // Created before any data arrives because the observer clears and refills it.
        mClusterItems = mutableListOf();
        // Replaces the value 2 set inside initCluster; the later call wins.
        mClusterRenderer.setMinClusterSize(1);
        // The flag is ignored. This only starts the view-model request, and the markers appear
        // when the observer in observe() fires.
        addCluster(true);
    }

    override fun onResume() {
        super.onResume()
        emergencyResourMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        emergencyResourMapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        emergencyResourMapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        emergencyResourMapView.onDestroy()
        super.onDestroy()
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRv() {
        adapter = efficientAdapter<EmergencyResourcesBean> {
            addItem(R.layout.item_emergency_rescourse) {
                isForViewType { item, _ -> item is EmergencyResourcesBean }
                // Fills the kind name, description and address text views from each record.
                bindViewHolder {item,_,_ ->
                    var emergencyType = itemView!!.findViewById<TextView>(R.id.tvEmsTypeName)
                    var emergencyDesc = itemView!!.findViewById<TextView>(R.id.tvEmsTypeDescribtion)
                    var emergencyAddr = itemView!!.findViewById<TextView>(R.id.tvEmsTypeLocation)
                    emergencyType.text = item!!.kindName
                    emergencyDesc.text = item.desc
                    emergencyAddr.text = item.address
                }
            }
        }.attach(rvEmergencyLocation)

    }

    private fun addCluster(isCluster: Boolean) {
        mViewModel.getEmergencyResourceLocationData();
    }

    private fun initCache() {
        mLruCache = hashMapOf();
    }

    override fun observe() {
        super.observe()
        mViewModel.mutableEmergencyResourceTLiveData.observe(this, Observer {
                Log.e("tag","====mutableEmergencyResourceTLiveData==="+it.size)
                // An empty result is ignored, so the markers and list rows from the previous load
                // stay on screen.
                if(it.size!=0){
                    // Clears the drawn markers and both item stores before re-adding, so a reload
                    // does not duplicate points.
                    aMap.clear();//清除已添加的点移除掉
                    mClusterItems.clear();
                    mClusterManager.clearItems();
                    it.forEach{
                        // Records missing either coordinate get no marker but still reach the list
                        // through submitList(it). For example, 5 records with one lacking a
                        // latitude give 4 markers and 5 rows.
                        if(it.latitude !=null&&it.longitude !=null){
                            Log.e("tag","=====em.latitude.toDouble()====="+it.latitude.toDouble()+"====em.longitude.toDouble()======"+it.longitude.toDouble())
                            mClusterItems.add(RegionItem(LatLng(it.latitude.toDouble(),it.longitude.toDouble()),it.kindName,it.feedbackImgUrl))
                        }
                    }
                    // Items are added, clustered and then framed in that order, so the camera move
                    // uses the same list that was just clustered.
                    mClusterManager.addItems(mClusterItems);
                    mClusterManager.cluster();
                    zoomToSpan(mClusterItems)
                    adapter!!.submitList(it)
                }
        })
    }


    //初始化聚合点
    private fun initCluster() {
        mClusterManager = ClusterManager(this, aMap);
        mClusterRenderer = ClusterRenderer(this, aMap, mClusterManager);
        mClusterRenderer.setMinClusterSize(2);
        mClusterManager.setRenderer(mClusterRenderer);
        aMap.setOnCameraChangeListener(mClusterManager);
        aMap.setOnMarkerClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(object : ClusterManager.OnClusterClickListener<RegionItem> {
            // Builds bounds covering every item in the tapped cluster and animates to them with
            // 100 px padding. Returning true consumes the click.
            override fun onClusterClick(cluster: Cluster<RegionItem>): Boolean {
                val builder = LatLngBounds.builder()
                for (item in cluster.items) {
                    builder.include(item.position)
                }
                val latLngBounds = builder.build()
                val changeLatLngBounds = CameraUpdateFactory.newLatLngBounds(latLngBounds, 100)
                aMap.animateCamera(changeLatLngBounds);
                return true
            }
        })

        mClusterManager.setOnClusterItemClickListener(object : ClusterManager.OnClusterItemClickListener<RegionItem> {
            override fun onClusterItemClick(item: RegionItem): Boolean {
                // showInfoWindow makes the map ask infoAdapter for the pop_marker view. The item's
                // position is then passed to MapUtil.animateMap.
                mClusterRenderer.getMarker(item).showInfoWindow();//显示info Window。
                MapUtil.animateMap(aMap, item.position);
                return true;
            }
        })

    }


    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()
        }
    }

    private fun initTitle() {
        var resources = resources
        emergencyResourceMapTitle.setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener({
                finish()
            })
    }

    @SuppressLint("InflateParams")
    private fun getBitmap(name: String): BitmapDescriptor {
        val markerView = View.inflate(this, R.layout.mark_layout, null);
        val nametv = markerView.findViewById<TextView>(R.id.tv_mark_name);
        nametv.text = name;
        return BitmapDescriptorFactory.fromView(markerView);
    }

    private inner class ClusterRenderer(context: Context,
                                        map: AMap,
                                        clusterManager: ClusterManager<RegionItem>)
        : DefaultClusterRenderer<RegionItem>(context,
        map,
        clusterManager) {

        /**
         * Runs before each single item's marker is drawn. The first item with a given title builds
         * and stores its icon, and later items with that title reuse it.
         */
        override fun onBeforeClusterItemRendered(item: RegionItem, markerOptions: MarkerOptions) {
            var bitmapDescriptor = mLruCache[item.title];
            if (bitmapDescriptor == null) {
                bitmapDescriptor = getBitmap(item.title);
                mLruCache.put(item.title, bitmapDescriptor)
            }
            markerOptions.icon(bitmapDescriptor);
        }
    }

    // With no items there are no points to frame, so the camera is left unchanged. Otherwise the
    // camera fits every item with 200 px padding, which is wider than the 100 px used when a
    // cluster is tapped.
    private fun zoomToSpan(listBean:List<RegionItem>){
        if(listBean.isNotEmpty()){
            val builder = LatLngBounds.Builder()
            for(em in listBean){
                builder.include(em.position);
            }
            val bounds:LatLngBounds = builder.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200))
        }

    }

}
