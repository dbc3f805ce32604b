/*
 * Lets the user pick a report location by panning an AMap view under a pin fixed at the screen
 * centre, then tapping one of the nearby points of interest listed below the map. Once location
 * permission is granted, the activity sets up the map and a location client that stops after its
 * first fix. Each time the camera stops, the centre point is reverse-geocoded, and the returned
 * city scopes a POI search within 1000 metres of that point; the results fill the RecyclerView.
 * searchPoint and mQuery carry state between these asynchronous callbacks. A tapped item is posted
 * on LiveEventBus under MapSelectLocation, and the activity finishes.
 */
package com.lorrero.android.safecompus.ui.mapselectlocation

import android.Manifest
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lzx.library.efficientAdapter
import com.orhanobut.logger.Logger
import com.permissionx.guolindev.PermissionX
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite

/**
 * The map, location client and search objects are kept as fields because the permission callback,
 * the map callbacks and the search listeners all run later and reach them through the activity.
 */
class MapSelectLocationActivity : BaseActivity() {


    /**
     * A new PoiSearch is assigned on every poiSearch call that has a searchPoint; its results
     * arrive in poiSearchListener.
     */
    private var mPoiSearch: PoiSearch? = null
    /**
     * Holds the most recent query; poiSearchListener ignores any result whose query does not equal
     * this one, so answers to an older search are dropped once a newer search has replaced it.
     */
    private var mQuery: PoiSearch.Query? = null
    /**
     * Holds the map centre from the last finished camera move and serves as the reverse-geocode
     * point, the centre of the POI search circle and the position of the regeo item; while it is
     * null, geoAddress and poiSearch send no request.
     */
    private var searchPoint: LatLonPoint? = null
    /**
     * Created in initMap; geoAddress dereferences it with !!, so it must exist before any
     * camera-finish callback reaches geoAddress.
     */
    private var mGeocodeSearch: GeocodeSearch? = null
    /**
     * Assigned from each accepted POI result; being lateinit, it throws if read before the first
     * result.
     */
    private lateinit var mPoiItems: List<PoiItem>
    private lateinit var firstItem: PoiItem

    private var mSearch = "楼宇"
    private var city: String? = null

    /**
     * Built in initRecycleView during onCreate, before any search can finish, so submitList in
     * poiSearchListener finds it set.
     */
    var adapter: EfficientAdapter<PoiItem>? = null


    /**
     * Cleared by the first fix that reaches location().
     */
    private var isGps = true
    private var isShowMap = true

    /**
     * Latest known location, written both by this activity's location listener and by any
     * AMapLocation posted on the "location" LiveEventBus key.
     */
    private var mapLocation: AMapLocation? = null

    /**
     * While true, the location listener stops the client after the first successful fix, so the
     * client delivers one good result.
     */
    private var isEnd = true

    /**
     * The pin stays at the screen centre, so the camera target at the end of each pan or zoom is
     * the point the user has chosen.
     */
    private val mapChangerListener = object : AMap.OnCameraChangeListener {
        override fun onCameraChangeFinish(position: CameraPosition) {
            // Example: a target of latitude 30.5 and longitude 114.3 becomes LatLonPoint(30.5,
            // 114.3), with latitude first.
            searchPoint = LatLonPoint(position.target.latitude, position.target.longitude)
            geoAddress()
            Logger.e(searchPoint.toString())
        }

        override fun onCameraChange(position: CameraPosition) {

        }
    }

    /**
     * Sends the first request of the search chain; its answer arrives in geocodeSearchListener,
     * which then starts poiSearch.
     */
    private fun geoAddress() {
        if (searchPoint != null) {
            // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            var query = RegeocodeQuery(searchPoint, 200f, "autonavi")
            // The request is asynchronous, and its result is delivered to the listener attached in
            // initMap.
            mGeocodeSearch!!.getFromLocationAsyn(query)
        }
    }


    override fun layoutRes(): Int {
        return R.layout.activity_map_selecte_location
    }

    /**
     * The map and location setup waits for the permission callback, while the title bar, the list
     * and the location observer are set up at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        val permissionStrings1 = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val permissionStrings = arrayOf(
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        Log.e(
            "tag",
            "===targetSdkVersion====" + App.getInstance().getApplicationInfo().targetSdkVersion
        )
        // From Android 10 (Q) the background location permission is requested as well, and coarse
        // location alone is enough to continue; below Q, every requested permission must be
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted || grantedList.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // The MapView is created only after foreground location permission is granted,
                        // so aMap and mLocationClient stay unset if the user refuses, and the map
                        // never initialises.
                        findViewById<MapView>(R.id.mMapSelectLocationView).onCreate(savedInstanceState)
                        // aMap is lateinit, so it must be assigned here, before initMap and before
                        // any map callback that reads it.
                        aMap = findViewById<MapView>(R.id.mMapSelectLocationView).map
                        // initLocation already calls startLocation, so the next line starts the
                        // same client a second time.
                        initLocation()
                        mLocationClient.startLocation()
                        initMap(aMap)
                    } else {
                        Toast.makeText(
                            this,
                            "您拒绝了如下权限：$deniedList",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
        } else {
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        // Same order as the Q branch: the MapView is created first, then aMap is
                        // read, then the client is built before startLocation, and initMap comes
                        // last.
                        findViewById<MapView>(R.id.mMapSelectLocationView).onCreate(savedInstanceState)
                        aMap = findViewById<MapView>(R.id.mMapSelectLocationView).map
                        initLocation()
                        mLocationClient.startLocation()
                        initMap(aMap)
                    } else {
                        Toast.makeText(
                            this,
                            "您拒绝了如下权限：$deniedList",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
        }


        (initRecycleView())

        // The observer is tied to this activity's lifecycle; null posts are ignored and leave
        // mapLocation unchanged.
        LiveEventBus.get("location", AMapLocation::class.java).observe(this,
            { t -> if (t != null) mapLocation = t })
    }

    /**
     * Set only inside the permission callback; any access before a grant throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var aMap: AMap
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption


    /**
     * Builds the client and attaches locationListener; it must run before any call on
     * mLocationClient, which is lateinit.
     */
    private fun initLocation() {
        // 初始化定位
        mLocationClient = AMapLocationClient(this)
        mLocationOption = AMapLocationClientOption()
        // 设置定位模式为低电量模式Battery_Saving
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
        mLocationOption.interval = 2000
        // 设置定位监听
        mLocationClient.setLocationListener(locationListener)

        mLocationClient.startLocation()
    }

    private val locationListener: AMapLocationListener = object : AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation?) {

            // 解析定位结果，
            if (location != null && location.errorCode == 0) {
                if (isEnd) {
                    // Stopping here ends updates after the first good fix.
                    mLocationClient.stopLocation()
                }
                location(location)
            } else {
                Logger.e("定位失败原因=>  " + location!!.errorInfo)
            }


        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mMapSelectLocationView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mMapSelectLocationView).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mMapSelectLocationView).onDestroy()
    }


    private lateinit var marker: Marker


    /**
     * Stores the fix in mapLocation and logs its latitude and address; a null location changes
     * nothing.
     */
    private fun location(location: AMapLocation?) {
        if (null != location) {
            val errorInfo = location.errorCode
            location.city
            mapLocation = location
            Log.e("tag", "=====location====" + location.latitude + "=========" + location.address)
            if (isGps) {

                isGps = false
            }


        }
    }

    /**
     * Configures the map's controls and the location layer, places the pin once the map is loaded,
     * and creates the reverse-geocoder that the camera listener depends on.
     */
    private fun initMap(aMap: AMap) {
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.uiSettings.isMyLocationButtonEnabled = true

        var myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(1)
        // The location layer refreshes every 2000 ms.
        myLocationStyle.interval(2000)
        aMap.myLocationStyle = myLocationStyle
        aMap.isMyLocationEnabled = true
        // The pin can only be placed after loading, because it needs the map projection to turn
        // the camera target into screen pixels.
        aMap.setOnMapLoadedListener(object : AMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                addMarkerInScreenCent()
            }
        })
        // The map starts at zoom level 19.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(19f))
        aMap.setOnCameraChangeListener(mapChangerListener)

        // The listener attached here receives every reverse-geocode result, which starts the POI
        // search.
        mGeocodeSearch = GeocodeSearch(this)
        mGeocodeSearch!!.setOnGeocodeSearchListener(geocodeSearchListener)


    }


    /**
     * 在屏幕中心添加一个Marker
     */
    private fun addMarkerInScreenCent() {

        // The pin is placed at the screen pixel of the camera target, that is, at the middle of
        // the map view.
        val latLng: LatLng = aMap.getCameraPosition().target
        val screenPosition: Point = aMap.getProjection().toScreenLocation(latLng)
        marker = aMap.addMarker(
            MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.purple_pin))
        )
        //设置Marker在屏幕上,不跟随地图移动
        marker.setPositionByPixels(screenPosition.x, screenPosition.y)
        marker.setZIndex(1.0f)
    }


    /**
     * Queries POIs in the given city with an empty keyword and type, limited to a 1000 m circle
     * around searchPoint; the first page of up to 20 items goes to poiSearchListener.
     */
    private fun poiSearch(type: String, city: String) {


        mQuery = PoiSearch.Query("", "", city)// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）

        if (mQuery != null) {
            mQuery?.cityLimit = true //设置限制在当前城市范围内

            mQuery!!.pageSize = 20// 设置每页最多返回多少条poiitem
            mQuery!!.pageNum = 0//设置查询页码
        }

        // Without a centre point there is nothing to search around, so no request is sent, but the
        // new query is still stored in mQuery.
        if (searchPoint == null) {
            return
        }


        // 构造 PoiSearch 对象
        mPoiSearch = PoiSearch(this, mQuery)
        if (mPoiSearch != null) {
            mPoiSearch!!.setOnPoiSearchListener(poiSearchListener)
            mPoiSearch!!.bound =
                PoiSearch.SearchBound(searchPoint, 1000, true) //设置搜索区域为以searchPoint为圆心，其周围1000米范围
            mPoiSearch!!.searchPOIAsyn()// 异步搜索
        }


    }

    /**
     * Each row shows a PoiItem's snippet, and tapping a row returns that item to the caller.
     */
    private fun initRecycleView() {
        adapter = efficientAdapter<PoiItem> {
            addItem(R.layout.item_map_select_location) {
                // Null entries match no view type, so only non-null PoiItems are bound.
                this.isForViewType { item, position ->
                    return@isForViewType item != null
                }
                this.bindViewHolder { data, position, holder ->
                    itemView!!.findViewById<TextView>(R.id.tvMapSelectLocation).setText(data!!.snippet)
                    itemView!!.findViewById<LinearLayout>(R.id.llMapSelectLocation).setOnClickListener(object :
                        android.view.View.OnClickListener {
                        override fun onClick(v: android.view.View?) {

                            // Posts the chosen PoiItem under the MapSelectLocation key for
                            // whichever screen observes it, then closes this picker.
                            LiveEventBus.get<PoiItem>(MapSelectLocation).post(
                               data
                            )
                            finish()

                        }

                    })

                }
            }

        }.attach(findViewById<RecyclerView>(R.id.rvMapSelectLocation))

    }


    /**
     * Fills the list from a finished POI search.
     */
    private val poiSearchListener = object : PoiSearch.OnPoiSearchListener {
        override fun onPoiSearched(p0: PoiResult?, p1: Int) {
            // 1000 is the success code checked here and in the geocode listener; any other code
            // shows a no-result toast and leaves the current list unchanged.
            if (p1 != 1000) { //如果搜索结果错误
                showToast(App.getInstance(), "搜索无结果")
                return
            }

            // Matching against mQuery keeps results from a replaced query out of the list.
            if (p0 != null && p0.query != null && p0.query == mQuery) {
                mPoiItems = p0.pois

                if (mPoiItems.size < 0) {
                    showToast(App.getInstance(), "搜索无结果")
                    return
                }

                p0.pois.forEach {
                    Log.e("tag", "====位置====" + it.title + "=======" + it.snippet)

                }
                val poiItems = p0.pois

                val size = poiItems.size


                // Replaces the whole list with this page of results.
                adapter!!.submitList(poiItems)
            }
        }

        override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
        }
    }

    /**
     * Turns a reverse-geocoded centre point into a POI search.
     */
    private val geocodeSearchListener = object : GeocodeSearch.OnGeocodeSearchListener {
        override fun onRegeocodeSearched(rlt_regeocodeResult: RegeocodeResult?, errorCode: Int) {
            // A failed lookup shows its code in a toast and starts no POI search, so the list
            // keeps its previous items.
            if (errorCode != 1000) {
                showToast(App.getInstance(), "errorCode==> $errorCode")
                return
            }
            if (rlt_regeocodeResult == null) {
                return
            }
            var regeocodeAddress: RegeocodeAddress? = rlt_regeocodeResult.regeocodeAddress
            if (regeocodeAddress == null || regeocodeAddress.formatAddress == null) {
                return
            }


            // 逆地理编码查询所得到的结果
            val tv_geoAddress = regeocodeAddress.getProvince() +
                    regeocodeAddress.getCity() +
                    regeocodeAddress.getDistrict() + regeocodeAddress.getTownship()


            // Its title and snippet are province, city, district and township joined without
            // separators; for example, parts A, B, C and D give ABCD.
            firstItem = PoiItem("regeo", searchPoint, tv_geoAddress, tv_geoAddress)



            Log.e(
                "tag",
                "====regeocodeAddress====" + tv_geoAddress + "==searchPoint==" + searchPoint.toString()
            )
            // The reverse-geocoded city scopes the POI query, and with cityLimit set to true the
            // results stay inside that city.
            poiSearch(mSearch, regeocodeAddress.city)

        }

        override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {
        }
    }

    /**
     * Sets the centre title and a back arrow on the custom top bar.
     */
    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.mapSelectLocationTitle).setCenterTitleText(
            "上报地点选择"
        )
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back)).setLeftClickListener(object :
                android.view.View.OnClickListener {
                override fun onClick(view: android.view.View?) {

                    // The back arrow closes the picker without posting any location.
                    finish()
                }

            })
    }


    /**
     * Colours the status bar with the primary colour and uses light status-bar text.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    companion object {
        /**
         * Event key under which the selected PoiItem is posted before this activity finishes.
         */
        const val MapSelectLocation = "mapSelectLocation"
    }
}
