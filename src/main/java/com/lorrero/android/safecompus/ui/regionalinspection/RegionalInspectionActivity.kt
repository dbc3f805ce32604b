/*
 * Shows inspection areas in a top list, their inspection points in a bottom list with a completion
 * percentage, and those points as markers on an AMap map. onCreate requests the school's emergency
 * resources and all areas from the view model. When areas arrive, the point request is made for
 * all of their ids; tapping a row or "select all" repeats it for one id or for all ids. Each point
 * result replaces the bottom list and redraws the markers through addCluster, which shares the
 * clusterGeneration counter with its image callbacks. A "location" event stream fills mapLocation,
 * which is used to centre the camera.
 */
package com.lorrero.android.safecompus.ui.regionalinspection

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.AllRouadLineAdapter
import com.lorrero.android.safecompus.common.adapter.AllRouadLineBotListAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.AllEmergencyResourcesBySchoolBean
import com.lorrero.android.safecompus.model.bean.AllRegionalInspectionBean
import com.lorrero.android.safecompus.model.bean.SingleRegionBean
import com.lorrero.android.safecompus.ui.emergencyresource.map.RegionItem
import com.lorrero.android.safecompus.ui.onlycamaro.OnlyCamaroActivity
import com.lorrero.android.safecompus.utils.BaiFengbiUtils
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import kotlinx.android.synthetic.main.activity_regional_inspection.*

/**
 * 区域巡查列表页面
 */
@SuppressLint("SetTextI18n")
class RegionalInspectionActivity : BaseVmActivity<RegionalInspectionViewModel>() {

    // Assigned in onCreate from the map view, after the map view's own onCreate call; every camera
    // move and marker call in this class goes through it.
    private lateinit var aMap: AMap
    private var mClusterItems: List<RegionItem>? = null
    // Top list of areas; the highlighted row is tracked by area id through setClickPosition, and
    // "" means no single area is selected.
    internal val mAdapter: AllRouadLineAdapter by lazy { AllRouadLineAdapter() }
    private val mbotAdapter: AllRouadLineBotListAdapter by lazy { AllRouadLineBotListAdapter() }
    // Replaced only by a non-empty area result; the "select all" action rebuilds its id request
    // from this list.
    var allRegionInspections: MutableList<AllRegionalInspectionBean> = ArrayList()
    var allEmResBySchools: List<AllEmergencyResourcesBySchoolBean> = ArrayList()
    private var typeSix: String? = null

    // True until the first location event has centred the camera; after that, new locations only
    // update mapLocation and don't move the view.
    var isLocation = true

    var regionName: String? = null
    private var dailyId: String? = null
    // Incremented by each addCluster call. Image callbacks compare their captured value to it and
    // drop out if a newer redraw has started, so markers from an old list are not added after
    // aMap.clear(). Example: list A draws as generation 1, list B arrives as generation 2, and a
    // late image from A sees 1 != 2 and returns.
    private var clusterGeneration = 0

    // Latest location from the event bus; null until the first event arrives, and every camera
    // recentring is skipped while it is null.
    var mapLocation: AMapLocation? = null

    override fun viewModelClass(): Class<RegionalInspectionViewModel> = RegionalInspectionViewModel::class.java

    companion object {
        const val ROUNDID = "roundId"
        const val TYPEXIS = "typesix"
        const val ZYLIST = "zylist"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 此方法必须重写
        regionalResourMapView.onCreate(savedInstanceState)
        if (intent.getStringExtra("uploadCamaroId") != null) {
            dailyId = intent.getStringExtra("uploadCamaroId")
        }
        if (intent.getStringExtra(TYPEXIS) != null) {
            typeSix = intent.getStringExtra(TYPEXIS)
        }
        initTitle()
        // Both calls only start loading; their results come back through the LiveData observers
        // registered in observe, and the area result in turn triggers the point request.
        mViewModel.getAllEmergenceResourcesBySchool()
        mViewModel.getAllAreas()
        aMap = regionalResourMapView.map

        initRecycle()

        // Replaces the default marker popup with the pop_marker layout built in infoAdapter.
        aMap.setInfoWindowAdapter(infoAdapter)

        // Starts in the same state the "select all" button restores: generic list title and no
        // highlighted row.
        tvLcResourceList.setText("全部资源列表")
        mAdapter.setClickPosition("")
        mAdapter.notifyDataSetChanged()

        Click()
        // Bound to this activity's lifecycle, so events only update it while the observer is
        // active.
        LiveEventBus.get("location", AMapLocation::class.java).observe(this, androidx.lifecycle.Observer {
            if(it != null){
                mapLocation = it
                if(mapLocation != null){
                    if (isLocation) {
                        // Only the first non-null location centres the camera and zooms to 30;
                        // later fixes are kept but leave the view where the user put it.
                        val lng = LatLng(mapLocation!!.latitude, mapLocation!!.longitude)
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(lng))
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(30f))
                        isLocation = false
                    }
                }
                if(mapLocation != null){
                    Log.e("tag","==RegionalInspectionActivity===mapLocation="+mapLocation!!.latitude+"==="+mapLocation!!.longitude)
                }
            }
        })
    }

    private fun getResType(type: String): String {
        var showStr = type
        when (type) {
            "JJB" -> {
                showStr = "急救包"
            }
            "XFS" -> {
                showStr = "消防栓"
            }
            "MHQ" -> {
                showStr = "灭火器"
            }
            "SZ" -> {
                showStr = "绳子"
            }
            "XJD" -> {
                showStr = "巡检点"
            }
            "GGCC" -> {
                showStr = "公共区域"
            }
            "ZDQY" -> {
                showStr = "重点区域"
            }
        }
        return showStr
    }

    // "Select all" clears the row highlight and requests points for every loaded area. It joins
    // the ids with a trailing comma each, so ids 3 and 7 are sent as "3,7,".
    private fun Click() {
        tvSelectAll.setOnClickListener {
            tvLcResourceList.setText("全部资源列表")
            mAdapter.setClickPosition("")
            mAdapter.notifyDataSetChanged()
            val listBean = allRegionInspections
            val sb = StringBuffer()
            for (i in listBean.indices) {
                sb.append(listBean[i].id + ",")
            }
            mViewModel.getAllSingleLx(sb.toString())
        }
    }

    private fun initRecycle() {
        rvAllRouadLine.adapter = mAdapter
        rvAllBotRouadLine.adapter = mbotAdapter
        mAdapter.addChildClickViewIds(R.id.TvWhatRegion)
        // A row tap highlights that area, titles the bottom list "<regionName>资源列表" and requests
        // points for that single id.
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val queSElist = mAdapter.data[position] as AllRegionalInspectionBean
                mAdapter.setClickPosition(queSElist.id)
                regionName = queSElist.regionName
                tvLcResourceList.setText("$regionName" + "资源列表")
                mViewModel.getAllSingleLx(queSElist.id)
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun observe() {
        super.observe()
        mViewModel.mutableAllEmergencyResourcesBySchoolLiveData.observe(this, androidx.lifecycle.Observer {
            allEmResBySchools = it
            for (str in allRegionInspections) {
                if (str != null) {

                }
            }
        })
        mViewModel.mutableAllRegionalInspectionBeanLiveData.observe(this, androidx.lifecycle.Observer {

            // An empty area result is ignored, so the previous list, adapter contents and point
            // request stay as they were.
            if (it.size != 0) {
                allRegionInspections = it
                val listBean = allRegionInspections
                val sb = StringBuffer()
                // Same comma-joined id string as "select all", built from the fresh list before it
                // is shown in the adapter.
                for (i in listBean.indices) {
                    sb.append(listBean[i].id + ",")
                }
                mViewModel.getAllSingleLx(sb.toString())
                mAdapter.setNewInstance(allRegionInspections)
            }
        })
        // Every point result, whether it was requested for one area or for all of them, replaces
        // the bottom list and the map markers.
        mViewModel.mutableAllSingleRegionalInspectionBeanLiveData.observe(this, androidx.lifecycle.Observer {
            mbotAdapter.setNewInstance(it)
            Log.e("tag", "=====mutableAllSingleRegionalInspectionBeanLiveData===" + it.size)
            // Counts points whose solveStatus is exactly "1". A null status or any other value
            // counts as unfinished.
            var finniNum = 0
            for (itSubReg in it) {
                if (itSubReg.solveStatus != null) {
                    if (itSubReg.solveStatus == "1") {
                        finniNum++
                    }
                }
            }
            Log.e("tag", "===检查过的====" + finniNum)
            // With no finished points the text is set to "0%" directly, so BaiFengbiUtils is never
            // called for an empty list. For example, 3 of 12 finished gives getBaifb(3, 12) + "%".
            if (finniNum == 0) {
                tvFinnishBf.setText("0" + "%")
            } else {
                tvFinnishBf.setText(BaiFengbiUtils.getBaifb(finniNum, it.size) + "%")
            }

            // Recentres on the user before the markers are redrawn; this runs for every point
            // result, not only the first.
            if (mapLocation != null) {
                val lng = LatLng(mapLocation!!.latitude, mapLocation!!.longitude)
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(lng))
                aMap.moveCamera(CameraUpdateFactory.zoomTo(30f))
            }
            addCluster(true, it)

        })

    }

    // Clears the map, then starts a new generation. It gathers the coordinates of points that have
    // both latitude and longitude for zoomToSpan, then loads a thumbnail for every point. Markers
    // are only added inside the Glide callbacks, so they appear one by one in load order rather
    // than in list order. The isCluster flag is not read.
    fun addCluster(isCluster: Boolean, allEquipmentsBeanList: List<SingleRegionBean>) {
        aMap.clear()
        val generation = ++clusterGeneration
        val options = RequestOptions()
        // Images are center-cropped, and the launcher icon is used both while loading and on
        // error.
        options.centerCrop().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
        val mutableList: MutableList<LatLng> = mutableListOf()
        for (i in 0 until allEquipmentsBeanList.size) {
            if (allEquipmentsBeanList[i].latitude != null && allEquipmentsBeanList[i].longitude != null) {
                mutableList.add(LatLng(allEquipmentsBeanList[i].latitude.toDouble(), allEquipmentsBeanList[i].longitude.toDouble()))
            }
        }
        Log.e("tag", "====mutableList=====" + mutableList.size)
        zoomToSpan(mutableList)
        for (i in 0 until allEquipmentsBeanList.size) {
            val mark: View = View.inflate(this, R.layout.view_map_mark, null)

            val ivHeader = mark.findViewById<ImageView>(R.id.iv_header)
            val rlMark = mark.findViewById<RelativeLayout>(R.id.rl_mark)
            // Adds an image-processing query to the feedback image URL that asks the server for a
            // thumbnail fitted to 120×80.
            val s = allEquipmentsBeanList[i].feedbackImgUrl + "?x-oss-process=image/resize,m_lfit,h_80,w_120"

            Glide.with(this).asBitmap().load(s).apply(options).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Stale-result check; see clusterGeneration.
                    if (generation != clusterGeneration) return
                    ivHeader.setImageBitmap(resource)

                    if (allEquipmentsBeanList[i].latitude != null && allEquipmentsBeanList[i].longitude != null) {
                        Log.e("tag", "===onResourceReady====latitude==" + allEquipmentsBeanList[i].latitude.toDouble() + "===longitude==" + allEquipmentsBeanList[i].longitude.toDouble())
                        // The title and snippet carry the expiry time and the last check time, and
                        // the info window reads them back from the marker.
                        drawMarkerOnMap(LatLng(allEquipmentsBeanList[i].latitude.toDouble(), allEquipmentsBeanList[i].longitude.toDouble()), resource,"到期时间："+ allEquipmentsBeanList[i].effectiveTime?:"暂无", "最后检查时间：" + allEquipmentsBeanList[i].lastCheckTime)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    if (generation != clusterGeneration) return
                    // 图片加载失败时用标记布局生成图标
                    val bitmap = convertViewToBitmap(mark)
                    if (allEquipmentsBeanList[i].latitude != null && allEquipmentsBeanList[i].longitude != null) {
                        drawMarkerOnMap(LatLng(allEquipmentsBeanList[i].latitude.toDouble(), allEquipmentsBeanList[i].longitude.toDouble()), bitmap, "到期时间："+allEquipmentsBeanList[i].effectiveTime?:"暂无", "最后检查时间：" + allEquipmentsBeanList[i].lastCheckTime)
                    }
                }
            })
        }

    }



    fun convertViewToBitmap(view: View): Bitmap {
        // UNSPECIFIED specs let the view take its own wrapped size. Laying it out at the origin
        // with that size is needed before the drawing cache holds any pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()
        return view.drawingCache
    }

    /**
     * 在地图上绘制点
     *
     * @param point
     * @param markerIcon 点的图标
     * @param title      地点的title
     * @param content    地点的snipped
     */
    internal fun drawMarkerOnMap(point: LatLng?, markerIcon: Bitmap?, title: String?, content: String?): Marker? {
        // Returns null and adds nothing when point is null. The anchor (0.5, 1) puts the bottom
        // centre of the icon on the coordinate.
        var marker: Marker? = null
        if (point != null) {
            marker = aMap?.addMarker(MarkerOptions().anchor(0.5f, 1f).position(point).title(title).snippet(content).icon(
                BitmapDescriptorFactory.fromBitmap(markerIcon)))
        }
        return marker
    }

    override fun onResume() {
        super.onResume()
        // 此方法必须重写
        regionalResourMapView.onResume()
    }

    /**
     * 方法必须重写
     */
    override fun onPause() {
        super.onPause()
        // 此方法必须重写
        regionalResourMapView.onPause()
    }

    /**
     * 方法必须重写
     */
    override fun onDestroy() {
        super.onDestroy()
        // 此方法必须重写
        regionalResourMapView.onDestroy()
    }

    /**
     * 有坐标点时将地图移到当前位置
     */
    private fun zoomToSpan(listBean: List<LatLng>) {
        // For a non-empty coordinate list, the camera moves to the user's location at zoom 30 when
        // it is known. An empty list or an unknown location leaves the camera unchanged.
        if (listBean != null) {
            if (listBean.size > 0) {
                var boundsBuilder = LatLngBounds.Builder();

                for (i in listBean.indices) {
                    boundsBuilder.include(
                        LatLng(
                            listBean.get(i).latitude,
                            listBean.get(i).longitude
                        )
                    );
                }
                if (mapLocation != null) {
                    val lng = LatLng(mapLocation!!.latitude, mapLocation!!.longitude)
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(lng))
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(30f))
                }
            }
        }


    }


    private fun initTitle() {

        // The back icon closes this screen, and the right-hand "上报" text opens OnlyCamaroActivity.
        regionalInspectionTitle.apply {
            setLeftImg(context.resources.getDrawable(R.drawable.ic_comm_back))
                .setCenterTitleText("区域巡查")
                .setLeftClickListener { finish() }
                .setRightTextVisible(true)
                .setRightText("上报")
                .setRightClickListener {
                    ActivityHelper.start(OnlyCamaroActivity::class.java)
                }
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()
        }
    }

    /**
     * 创建覆盖物
     */
    private fun getBitmap(title: String?, item: RegionItem): BitmapDescriptor {
        //获取布局中的组件
        val view: View = View.inflate(this@RegionalInspectionActivity, R.layout.mark_layout, null)
        val name_tv: TextView = view.findViewById<TextView>(R.id.tv_mark_name)
        name_tv.setText(title)
        val bitmap = BitmapDescriptorFactory.fromView(view)
        return bitmap
    }

    override fun layoutRes(): Int = R.layout.activity_regional_inspection


    // Because getInfoWindow returns a full view, AMap uses it as the entire popup, and
    // getInfoContents returning null has no effect.
    @SuppressLint("SetTextI18n")
    private val infoAdapter = object : AMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker): View {
            return getInfoView(marker)
        }

        override fun getInfoContents(marker: Marker): View? {
            return null
        }

        @SuppressLint("SetTextI18n")
        private fun getInfoView(marker: Marker): View {
            //pop_marker
            val view = View.inflate(this@RegionalInspectionActivity, R.layout.pop_marker, null)
            // The title and snippet are the expiry and last-check strings set in drawMarkerOnMap.
            val title = marker.title
            val position = marker.position
            val tvTypeName = view.findViewById<TextView>(R.id.tvTypeName)
            val tvTypeSubName = view.findViewById<TextView>(R.id.tvTypeSubName)
            tvTypeName.setText(title)
            tvTypeSubName.setText(marker.snippet)
            Log.e("tag", "===Marker===" + title + "     position:" + position.latitude + "   " + position.longitude)
            return view
        }
    }

}
