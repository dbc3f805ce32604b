/*
 * Runs the home "daily" screen: it builds an AMap map and a location client, a token-bearing
 * dashboard in an X5 web view, an icon grid, recycler lists and a notice banner, and fills the
 * user header from whichever login store holds a user. Data requests go out through
 * DailyViewModel, mostly from initResourseData, which onResume and pull-to-refresh call and which
 * picks requests by login type and role. observe() turns the LiveData answers into adapter lists,
 * banner text, sleep-check counts and map markers. Location fixes fill the longitude and latitude
 * strings that addCluster uses to centre the camera. finishAndSetScore and finishAndChecked post a
 * to-do report and, on code 200, request the six-T and to-do lists again.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.mtjsoft.www.gridviewpager_recycleview.GridViewPager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lzx.library.efficientAdapter
import com.lzx.library.EfficientAdapter
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.AllEquipmentsBean
import com.lorrero.android.safecompus.model.bean.DailySixTData
import com.lorrero.android.safecompus.model.bean.EmergencyResourcesBean
import com.lorrero.android.safecompus.model.bean.PublicNoticeBean
import com.lorrero.android.safecompus.model.bean.QuestionInvestigateBean
import com.lorrero.android.safecompus.model.bean.Results
import com.lorrero.android.safecompus.model.bean.SleepCheckNumBean
import com.lorrero.android.safecompus.model.store.SettingsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore
import com.lorrero.android.safecompus.model.store.UserTokenInforStore
import com.lorrero.android.safecompus.ui.emergencyresource.EmergencyResourceActivity
import com.lorrero.android.safecompus.ui.emergencyresource.map.RegionItem
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.ui.sleepcheck.SleepCheckActivity
import com.lorrero.android.safecompus.ui.uploadcamaro.UploadCamaroActivity
import com.lorrero.android.safecompus.ui.webdetail.WebDetailActivity
import com.lorrero.android.safecompus.utils.DateUtil
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.lorrero.android.safecompus.view.MapContainer
import com.lorrero.android.safecompus.view.ZxxButMenuDiolog
import com.superluo.textbannerlibrary.TextBannerView
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebViewClient
import com.obtenia.webviewlibrary.X5WebView

import java.util.ArrayList
import java.util.GregorianCalendar
import java.util.HashMap

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

/**
 * The fragment itself is the marker-click, location, my-location and camera listener; initMap
 * registers this instance for each of them.
 */
class DailyFragment : BaseVmFragment<DailyViewModel>(), AMap.OnMarkerClickListener,
    AMapLocationListener, AMap.OnMyLocationChangeListener, AMap.OnCameraChangeListener {
    /**
     * Labels for the icon grid, one cell per entry, so the grid has 11 cells. Index i pairs with
     * iconS[i] and with the drawable named ic_category_i.
     */
    private val titles = arrayOf(
        "天天巡逻",
        "天天排查",
        "天天吃饭",
        "天天睡觉",
        "天天打卡",
        "天天谈心",
        "天天喝茶",
        "天天喝茶",
        "天天买菜",
        "天天买菜",
        "天天火锅"
    )
    /**
     * Drawable resource ids, one per title. initBannerData fills the array and initSixTBanner
     * reads it, so the fill must run before the grid is shown. An entry stays 0 when getIdentifier
     * finds no drawable of that name.
     */
    private var iconS = IntArray(titles.size)

    companion object {
        const val DailyFragmentUpdata = "userDailyUpData"
        val TAG: String = DailyFragment::class.java.simpleName
        // Takes no arguments; all state is read from the user stores and the ViewModel once the
        // view exists.
        fun newInstance() = DailyFragment()
    }

    /**
     * Popup dismissed by the "isClosedHazardAssignment" observer through !!, so it must be
     * assigned before a true event arrives.
     */
    var show: BasePopupView? = null

    // The home's buttons, observers and lists are set up by the classes of this package that do it.
    private val schoolHomeUrlClick = SchoolSiteClickListener()
    /**
     * onResume binds this listener to llSchoolHomeUrl and replaces the one that onViewCreated set
     * from schoolHomeUrlClick.
     */
    private val schoolHomeUrlResumeClick = SchoolWebClickListener()
    /**
     * Registered for the "isRefresh" LiveEventBus key in onViewCreated.
     */
    private val isRefreshObserver = RefreshObserver()
    /**
     * These two observers are referenced without being constructed, and observe() attaches them to
     * the regional inspection and resource type LiveData.
     */
    private val allRegionalInspectionObserver = RegionalInspectionObserver
    private val emergenceResourcesTypeObserver = EmergencyResourceObserver
    /**
     * Each call builds a fresh setup bound to this fragment; initRecycle passes the result to
     * efficientAdapter for the daily list and the question list.
     */
    private fun dailyAdapterInit(fragment: DailyFragment) = DailyAdapterSetup(fragment)
    private fun questionAdapterInit(fragment: DailyFragment) = QuestionAdapterSetup(fragment)
    /**
     * Clients that initHeadData passes to the AgentWeb builder; they have no other use in this
     * class.
     */
    private val headWebChromeClient = com.just.agentweb.WebChromeClient()
    private val headWebViewClient = com.just.agentweb.WebViewClient()
    // Without a login the city name opens the login (as on the province board).
    private val cityNameClick = View.OnClickListener {
        // The login screen opens only when neither the main user store nor the middle and short
        // school platform store holds a user; otherwise the tap does nothing.
        if (UserInfoStore.userInfo == null && UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() == null) {
            ActivityHelper.start(LoginActivity::class.java)
        }
    }
    private val sleepCheckClick = View.OnClickListener { ActivityHelper.start(SleepCheckActivity::class.java) }
    private val dailyUpLoadClick = View.OnClickListener {
        // The "addIncidentReport" value tells UploadCamaroActivity which kind of upload to run.
        ActivityHelper.start(UploadCamaroActivity::class.java, mapOf("uploadTypes" to "addIncidentReport"))
    }
    private val emergencyResourceClick = View.OnClickListener { ActivityHelper.start(EmergencyResourceActivity::class.java) }
    /**
     * Asks the ViewModel for all areas; the same request is also bound to ivvDailyImg and, through
     * clickWithTrigger, to llGoAreaLine in cLick.
     */
    private val goAreaLineClick = View.OnClickListener { mViewModel.getAllAreas() }
    // The area patrol's collapse and expand bars switch between map and bar, as tvOpenQyxc does.
    private val qySmBottonClick = View.OnClickListener { requireView().findViewById<ImageView>(R.id.tvOpenQyxc).performClick() }
    /**
     * Both bars share one listener, so a tap on either has the same effect as a tap on tvOpenQyxc.
     */
    private val qySmTopClick = qySmBottonClick
    /**
     * Builds the Glide target for row i of the equipment list; ivHeader and view come from the
     * marker layout that addCluster inflates for that row.
     */
    private fun addClusterTarget(fragment: DailyFragment, ivHeader: ImageView, list: List<AllEquipmentsBean>, i: Int, view: View) =
        DailyMarkerTarget(fragment, ivHeader, list, i, view)

    /**
     * Both adapters are created in initRecycle. The observers use them through !!, so they depend
     * on initRecycle having run before the first list arrives.
     */
    var adapter: EfficientAdapter<DailySixTData>? = null
    var questionAdapter: EfficientAdapter<QuestionInvestigateBean>? = null
    var address: String? = null
    /**
     * Last location posted on the "location" event. When it is non-null, both report methods add
     * its latitude, longitude and address to the request body.
     */
    var mapLocation: AMapLocation? = null
    var text: String? = null
    var map: MapView? = null
    var mAMap: AMap? = null
    var myLocationStyle: MyLocationStyle? = null

    //声明mlocationClient对象
    public var mlocationClient: AMapLocationClient? = null

    //声明mLocationOption对象
    var mLocationOption: AMapLocationClientOption? = null
    var mLocationListener: AMapLocationListener? = null
    var curShowWindowMarker: Marker? = null
    private var deviceSn = ""
    /**
     * Both strings stay empty until a successful fix in onLocationChanged; addCluster centres the
     * camera only when both are non-empty.
     */
    var longitude: String = ""
    var latitude: String = ""

    /**
     * Tells BaseVmFragment which ViewModel class to create for mViewModel.
     */
    override fun viewModelClass(): Class<DailyViewModel> {
        return DailyViewModel::class.java
    }


    /**
     * Rows shown in the daily list: the six-T rows plus any to-do rows not already among them. The
     * two observers in observe() both rebuild it.
     */
    var dailyMuSixTData: MutableList<DailySixTData> = mutableListOf()
    /**
     * Order matters here: the MapView gets onCreate before its map is read, mAMap is set before
     * initMap (which uses it through !!), and initBannerData runs before initSixTBanner.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null events are ignored, so mapLocation keeps its last fix until a new non-null one
        // arrives.
        LiveEventBus
            .get("location", AMapLocation::class.java)
            .observe(this, Observer { t ->
                if (t != null) {
                    mapLocation = t
                }
            })
        // AMap's MapView needs its lifecycle calls forwarded; onCreate with the saved state must
        // come before the map is used.
        this.requireView().findViewById<MapView>(R.id.areaScanMapView)
            .onCreate(savedInstanceState)
        // Both map-holding containers get the same scroll view and refresh layout.
        this.requireView().findViewById<MapContainer>(R.id.mapContainer)
            .setScrollView(
                this.requireView().findViewById<NestedScrollView>(R.id.mainHomeScrollview),
                this.requireView().findViewById<SwipeRefreshLayout>(R.id.srlHomeDaily)
            )
        this.requireView().findViewById<MapContainer>(R.id.dataDoorContainer)
            .setScrollView(
                this.requireView().findViewById<NestedScrollView>(R.id.mainHomeScrollview),
                this.requireView().findViewById<SwipeRefreshLayout>(R.id.srlHomeDaily)
            )

        // JavaScript is turned on, the cache is cleared and LOAD_NO_CACHE is set before any URL
        // loads, so the dashboard is fetched from the network each time.
        this.requireView().findViewById<X5WebView>(R.id.x5DataDoor).getSettings()
            .setJavaScriptEnabled(true)
        this.requireView().findViewById<X5WebView>(R.id.x5DataDoor).clearCache(true)
        this.requireView().findViewById<X5WebView>(R.id.x5DataDoor).settings.cacheMode =
            WebSettings.LOAD_NO_CACHE
        this.requireView().findViewById<X5WebView>(R.id.x5DataDoor).webViewClient = MyWebView()
        this.requireView().findViewById<X5WebView>(R.id.x5DataDoor).setWebChromeClient(
            MyWebViewSec()
        )

        // The token comes from the main user with the "Bearer " prefix removed and trimmed, for
        // example "Bearer abc " gives "abc"; without one it falls back to the token store's
        // access_token. If neither store has data, nothing is loaded.
        if (UserInfoStore.userInfo != null) {
            Log.e(
                "tag",
                "=====ApiService.QuestionBaseURL + \"/home?token=\"=====https://campus-portal.example/#/home?token="
            )
            this.requireView().findViewById<X5WebView>(R.id.x5DataDoor)
                .loadUrl("https://campus-portal.example/#/home?token=${UserInfoStore.userInfo!!.token.replace("Bearer ", "")?.trim()}")
        } else if (UserTokenInforStore.userTokenInfor != null) {
            this.requireView().findViewById<X5WebView>(R.id.x5DataDoor)
                .loadUrl("https://campus-portal.example/#/home?token=${UserTokenInforStore.userTokenInfor!!.access_token}")
        }
        // initMap runs with this map, and so does the second initMap call further down.
        mAMap = this.requireView().findViewById<MapView>(R.id.areaScanMapView).map
        initMap()
        // 仅在滚动到顶部时启用下拉刷新
        this.requireView().findViewById<NestedScrollView>(R.id.mainHomeScrollview)
            .getViewTreeObserver()
            .addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
                override fun onScrollChanged() {
                    // Pull-to-refresh is on only at the very top: scrollY 0 enables it, and any
                    // value such as 40 turns it off.
                    var y =
                        this@DailyFragment.requireView().findViewById<NestedScrollView>(R.id.mainHomeScrollview)
                            .getScrollY()
                    this@DailyFragment.requireView().findViewById<SwipeRefreshLayout>(R.id.srlHomeDaily)
                        .setEnabled(y == 0)
                }
            })

        // Marker info windows come from infoAdapter, which supplies the whole window view.
        mAMap!!.setInfoWindowAdapter(infoAdapter)
        initAppBarLayout()
        initToober()
        initResourseData()
        initBannerData()
        initSixTBanner()
        initRecycle()
        initJxtjData()
        cLick()
        // A "xqlist" event writes its name into the city label; null events are ignored.
        LiveEventBus
            .get("xqlist", Results::class.java)
            .observe(this, Observer { events: Results? ->
                if (events != null) {
                    Log.i("TAG", events.name)
                    this.requireView().findViewById<TextView>(R.id.tvHomeCityName)
                        .setText(events.name)
                }
            })
        // Only a true event acts: it dismisses the popup and requests the six-T and to-do lists
        // again, and the observers then merge the two answers.
        LiveEventBus
            .get("isClosedHazardAssignment", Boolean::class.java)
            .observe(this, Observer { events: Boolean? ->
                if (events != null) {
                    if (events) {
                        show!!.dismiss()
                        mViewModel.getSixTData()
                        mViewModel.getDaiDealList()
                    }
                }
            })

        // Sets the morning or afternoon greeting once, at view creation.
        var dailyTime = this.requireView().findViewById<TextView>(R.id.dailyTime)
        getTimeAmOrPm(dailyTime)

        // Header by role: roleType other than 3 shows counterpart, or departmentName when
        // counterpart is null. roleType 3 with a departmentId shows the staff label. roleType 3
        // without one shows the student label and hides the area patrol block llQyxc.
        if (UserInfoStore.userInfo != null) {
            this.requireView().findViewById<TextView>(R.id.tvUserName).text =
                UserInfoStore.userInfo!!.name
            this.requireView().findViewById<TextView>(R.id.tvSchoolName).text =
                UserInfoStore.userInfo!!.schoolName
            if (UserInfoStore.userInfo!!.roleType != 3) {
                if (UserInfoStore.userInfo!!.counterpart != null) {
                    this.requireView().findViewById<TextView>(R.id.tvUserCounterpart).text =
                        UserInfoStore.userInfo!!.counterpart
                } else {
                    this.requireView().findViewById<TextView>(R.id.tvUserCounterpart).text =
                        UserInfoStore.userInfo!!.departmentName
                }
            } else if (UserInfoStore.userInfo!!.departmentId != null) {
                this.requireView().findViewById<TextView>(R.id.tvUserCounterpart).text =
                    "工作人员"
            } else {
                this.requireView().findViewById<TextView>(R.id.tvUserCounterpart).text =
                    "学生"
                this.requireView().findViewById<LinearLayout>(R.id.llQyxc).visibility = View.GONE
            }
            // The school link is clickable only when the user has a schoolUrl.
            if (UserInfoStore.userInfo!!.schoolUrl != null) {
                this.requireView().findViewById<LinearLayout>(R.id.llSchoolHomeUrl)
                    .setOnClickListener(schoolHomeUrlClick)
            }
            // The school logo is cropped to a circle, and the launcher icon stands in while it
            // loads and when it fails.
            this.requireView().findViewById<ImageView>(R.id.ivSchoolIcon)
                .loadImage(
                    null,
                    null,
                    App.instance.applicationContext,
                    UserInfoStore.userInfo!!.schoolLogo, ImageOptions().apply {
                        placeholder = R.drawable.ic_launcher // 占位图
                        error = R.drawable.ic_launcher // 错误占位图
                        circleCrop = true // 圆形
                    }
                )
        } else if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() != null) {
            this.requireView().findViewById<LinearLayout>(R.id.llMySjkb).visibility = View.GONE
            this.requireView().findViewById<TextView>(R.id.tvUserName).text =
                UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()!!.userName
            this.requireView().findViewById<TextView>(R.id.tvSchoolName).text =
                UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()!!.schoolName

        }
        // Registered for this view's lifetime, with the fragment as lifecycle owner.
        LiveEventBus.get("isRefresh", String::class.java).observe(this, isRefreshObserver)
        // initMap runs a second time. Its first steps stop and destroy the location client made by
        // the earlier call before building a new one, so one client stays active.
        initMap()
        // roleType 1 users also get the equipment list here, and the sleep-check counts when their
        // departmentTag is "DORM".
        if (UserInfoStore.userInfo != null) {
            if (UserInfoStore.userInfo!!.roleType == 1) {
                mViewModel.getAllEquipments()
                if (UserInfoStore.userInfo!!.departmentTag != null) {
                    if (UserInfoStore.userInfo!!.departmentTag.equals("DORM")) {
                        mViewModel.getSleepCheckData()
                    }
                }
            }
        }

    }

    /**
     * Both overrides call straight through to the base client, so pages load with the default X5
     * behaviour.
     */
    class MyWebView : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            p0: com.tencent.smtt.sdk.WebView?,
            p1: String?
        ): Boolean {
            return super.shouldOverrideUrlLoading(p0, p1)
        }

        override fun onPageFinished(
            p0: com.tencent.smtt.sdk.WebView?,
            p1: String?
        ) {
            super.onPageFinished(p0, p1)

        }


    }

    /**
     * Progress changes go straight to the base chrome client.
     */
    class MyWebViewSec : WebChromeClient() {
        override fun onProgressChanged(
            p0: com.tencent.smtt.sdk.WebView?,
            p1: Int
        ) {
            super.onProgressChanged(p0, p1)
        }
    }

    /**
     * getInfoWindow returns a full custom view, so AMap uses it for the whole window and
     * getInfoContents, which returns null, is not relied on.
     */
    private val infoAdapter: AMap.InfoWindowAdapter = object : AMap.InfoWindowAdapter {

        override fun getInfoWindow(p0: Marker?): View? {

            // AMap passes the marker whose window is opening; the !! relies on that marker being
            // non-null.
            return getInfoView(p0!!)
        }

        override fun getInfoContents(p0: Marker?): View? {
            return null
        }

        // Inflates pop_marker for each request and shows the marker's title in tvTypeName.
        private fun getInfoView(marker: Marker): View {
            val view = View.inflate(activity, R.layout.pop_marker, null)
            val title = marker.title
            val position = marker.position
            val view1 = view.findViewById<TextView>(R.id.tvTypeName)
            view1.setText(title)
            Log.e("tag", "===Marker===" + title + "     position:" + position.latitude + "   " + position.longitude)

            return view
        }
    }

    /**
     * Returning true marks the tap as handled, so AMap's default tap handling for the marker does
     * not run.
     */
    override fun onMarkerClick(p0: Marker?): Boolean {
        return true
    }

    /**
     * The blue location dot refreshes every 5000 ms with a transparent accuracy circle. The
     * separate location client runs in high-accuracy mode every 1000 ms and reports to
     * onLocationChanged.
     */
    private fun initMap() { //初始化地图
        myLocationStyle = MyLocationStyle()
        myLocationStyle!!.interval(5000)
        myLocationStyle!!.myLocationType(4)
        myLocationStyle!!.strokeWidth(0f)
        myLocationStyle!!.strokeColor(Color.TRANSPARENT)
        myLocationStyle!!.radiusFillColor(Color.TRANSPARENT)
        mAMap!!.setMyLocationStyle(myLocationStyle)  //设置定位蓝点显示
        mAMap!!.uiSettings.isMyLocationButtonEnabled = true //设置默认定位按钮是否显示
        mAMap?.uiSettings?.zoomPosition = 0
        mAMap?.uiSettings?.isZoomControlsEnabled = false
        // Turns on AMap's own location layer, which drives the blue dot and the my-location button
        // enabled above.
        mAMap!!.isMyLocationEnabled = true// 可触发定位并显示当前位置
//      #初始化定位
        mlocationClient?.stopLocation()
        mlocationClient?.onDestroy()
        mlocationClient = AMapLocationClient(context)
//          #初始化AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
//      #设置定位回调监听
        mlocationClient?.setLocationListener(this)
//        #设置为高精度定位模式
        mLocationOption?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
//        #设置定位间隔,单位毫秒
        mLocationOption?.setInterval(1000)
//         #设置定位参数
        mlocationClient?.setLocationOption(mLocationOption)
        mlocationClient?.startLocation()
        // The marker, camera and my-location listeners are set again on every call, which replaces
        // the earlier registration of this same fragment.
        mAMap!!.setOnMarkerClickListener(this)
        mAMap!!.setOnCameraChangeListener(this)
        mAMap?.setOnMyLocationChangeListener(this)
    }

    /**
     * Pull-to-refresh is on only while the app bar is fully expanded: offset 0 enables it, and an
     * offset such as -120 while collapsing turns it off.
     */
    private fun initAppBarLayout() {
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                Log.e("tag", "===verticalOffset====" + verticalOffset)
                this@DailyFragment.requireView().findViewById<SwipeRefreshLayout>(R.id.srlHomeDaily)
                    .setEnabled(verticalOffset >= 0)
            }

        })
    }

    /**
     * Clears the refresh spinner, then chooses requests by login. A roleType 1 user with
     * departmentTag "DORM" triggers eight requests. A platform user triggers five, without notices
     * or surveys. Other main-store roles trigger no requests here.
     */
    fun initResourseData() {
        this.requireView().findViewById<SwipeRefreshLayout>(R.id.srlHomeDaily).isRefreshing = false
        if (UserInfoStore.userInfo != null) {
            this.requireView().findViewById<ImageView>(R.id.ivZxxMore).visibility = View.GONE
            if (UserInfoStore.userInfo!!.roleType == 1) {
                this.requireView().findViewById<LinearLayout>(R.id.llQyxc).visibility = View.VISIBLE
                mViewModel.getSixTData()
                mViewModel.getEmergencyResource()
                mViewModel.getNoticeData()
                mViewModel.getDaiDealList()
                mViewModel.getAllEquipments()
                mViewModel.getAllWjdcList()
                mViewModel.getEmergenceResourcesType()
                if (UserInfoStore.userInfo!!.departmentTag != null) {
                    if (UserInfoStore.userInfo!!.departmentTag.equals("DORM")) {
                        mViewModel.getSleepCheckData()
                    }
                }
                // Leaders see the llMySjkb block; this method never hides it again.
                if (UserInfoStore.userInfo!!.isLeader == 1) {
                    this.requireView().findViewById<LinearLayout>(R.id.llMySjkb).visibility = View.VISIBLE
                }
            }
        } else if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() != null) {
            this.requireView().findViewById<ImageView>(R.id.ivZxxMore).visibility = View.VISIBLE
            this.requireView().findViewById<LinearLayout>(R.id.llQyxc).visibility = View.VISIBLE
            mViewModel.getSixTData()
            mViewModel.getEmergencyResource()
            mViewModel.getDaiDealList()
            mViewModel.getAllEquipments()
            mViewModel.getEmergenceResourcesType()
        }
    }

    /**
     * Calendar.AM_PM gives 0 before noon and 1 after, so for example 09:00 picks the first text
     * and 15:00 the second.
     */
    private fun getTimeAmOrPm(dailyTime: TextView) {
        var c = GregorianCalendar()
        val hour = c.get(GregorianCalendar.AM_PM)
        when (hour) {
            0 -> dailyTime.text = "上午好,"
            1 -> dailyTime.text = "下午好,"
        }
    }

    /**
     * Builds the grid with titles.size cells. Each cell reads iconS[i] and titles[i], and a tap
     * shows a toast made of the title and its position.
     */
    private fun initSixTBanner() {
        if (titles.size != 0) {
            this.requireView().findViewById<GridViewPager>(R.id.gridviewpager2)
                .setDataAllCount(titles.size)
                .setImageTextLoaderInterface(object : GridViewPager.ImageTextLoaderInterface {
                    override fun displayImageText(imageView: ImageView, textView: TextView, i: Int) {
                        imageView.setImageResource(iconS[i])
                        textView.text = titles[i]
                    }
                })
                .setGridItemClickListener(object : GridViewPager.GridItemClickListener {
                    override fun click(position: Int) {
                        App.instance.showToast("点击了" + titles[+position] + position)
                    }
                })
                .show()
        }
    }

    /**
     * Looks up drawables named ic_category_0 to ic_category_10 in the app package by name.
     */
    private fun initBannerData() {
        for (i in 0 until titles.size) {
            val ext_int = resources.getIdentifier("ic_category_" + i, "drawable", App.instance.packageName)
            iconS[i] = ext_int
        }
    }

    /**
     * All observers use viewLifecycleOwner, so they stop when the view is destroyed and are
     * attached again when it is recreated.
     */
    override fun observe() {
        super.observe()
        mViewModel.mutableDailySixTLiveData.observe(
            viewLifecycleOwner,
            Observer<List<DailySixTData>> {
                // A copy of the six-T rows, with the latest to-do rows merged in; the to-do observer
                // below rebuilds the list from the six-T value, so whichever answer comes last
                // both latest answers are shown.
                dailyMuSixTData = it.toMutableList()
                mViewModel.mutableDailyDaiDealTLiveData.value?.forEach { n -> if (!dailyMuSixTData.contains(n)) dailyMuSixTData.add(n) }
                Log.e("tag", "===lisDailySixTData===="+dailyMuSixTData.size)
            adapter!!.submitList(dailyMuSixTData)
                // tvMySixT is shown once either list has rows; these observers never hide it.
                if (it.size != 0) {
                    this.requireView().findViewById<TextView>(R.id.tvMySixT).visibility = View.VISIBLE
                }

                Log.e("tag", "=====mutableDailyDaiDealTLiveData=mutableDailySixTLiveData==dailyMuSixTData==="+dailyMuSixTData.size)
            })
        mViewModel.mutableAllRegionalInspectionBeanLiveData.observe(
            viewLifecycleOwner,
            allRegionalInspectionObserver
        )
        mViewModel.mutableEmergenceResourcesTypeLiveData.observe(
            viewLifecycleOwner,
            emergenceResourcesTypeObserver
        )
        mViewModel.mutableQuestionInvestigateBeanLiveData.observe(
            viewLifecycleOwner,
            Observer<List<QuestionInvestigateBean>> {
                // An empty answer hides the question list; the adapter keeps its earlier rows.
                if (it.size == 0) {
                    this.requireView().findViewById<RecyclerView>(R.id.rvQuetionsInvestigate).visibility = View.GONE
                } else {
                    this.requireView().findViewById<RecyclerView>(R.id.rvQuetionsInvestigate).visibility = View.VISIBLE
                    questionAdapter!!.submitList(it)
                }
            })

        mViewModel.mutableEmergencyResourceLiveData.observe(
            viewLifecycleOwner,
            Observer<List<EmergencyResourcesBean>> {
                // A non-empty list shows the banner with its size in the text, so 3 rows give a
                // message with the number 3. An empty list leaves the banner as it was.
                if (it.size != 0) {
                    this.requireView().findViewById<LinearLayout>(R.id.llEmergencyResource).visibility = View.VISIBLE
                    this.requireView().findViewById<TextView>(R.id.tvEmergencyResource).text =
                        "你有" + it.size+"个地方长时间未巡检"
                }
            })
        mViewModel.mutableSleepCheckNumLiveData.observe(
            viewLifecycleOwner,
            Observer<List<SleepCheckNumBean>> {
                // Each row is matched by its value label and its code goes into the matching
                // counter. Labels not listed are skipped, and a repeated label overwrites the
                // earlier count.
                if (it.size != 0) {
                    this.requireView().findViewById<LinearLayout>(R.id.llSleepCheckPop).visibility =
                        View.VISIBLE
                    for (i in 0 until it.size) {
                        when (it.get(i).value) {
                            "总人数" -> {
                                this.requireView().findViewById<TextView>(R.id.tvSleepCheckZrs).text =
                                    "" + it.get(i).code
                            }
                            "待核查" -> {
                                this.requireView().findViewById<TextView>(R.id.tvSleepCheckDhcs).text =
                                    "" + it.get(i).code
                            }
                            "在寝" -> {
                                this.requireView().findViewById<TextView>(R.id.tvSleepCheckZqs).text =
                                    "" + it.get(i).code
                            }
                            "晚归" -> {
                                this.requireView().findViewById<TextView>(R.id.tvSleepCheckWangs).text =
                                    "" + it.get(i).code
                            }
                            "请假" -> {
                                this.requireView().findViewById<TextView>(R.id.tvSleepCheckQjs).text =
                                    "" + it.get(i).code
                            }
                            "未归" -> {
                                this.requireView().findViewById<TextView>(R.id.tvSleepCheckWeigs).text =
                                    "" + it.get(i).code
                            }
                        }
                    }
                }
            })

        mViewModel.mutableAllEquipmentsBeanLiveData.observe(
            viewLifecycleOwner, Observer<List<AllEquipmentsBean>> {
                // A non-empty list goes to addCluster as a mutable copy; an empty list changes
                // nothing on the map.
                if (it.size != 0) {
                    addCluster(it.toMutableList())
                }

            }

        )
        mViewModel.mutableNoticeLiveData.observe(
            viewLifecycleOwner,
            Observer<List<PublicNoticeBean>> {

                // Collects each notice's detail text in order. An empty list gives the banner no
                // items, and then the animation is restarted.
                val data: MutableList<String> = ArrayList()
                for (i in 0..it.size - 1) {
                    data.add(it[i].detail)
                }
                this.requireView().findViewById<TextBannerView>(R.id.tvBanner)
                    .setDatas(data)
                this.requireView().findViewById<TextBannerView>(R.id.tvBanner)
                    .startViewAnimator()
            })
        // This observer and the six-T observer both rebuild the shared list from the latest six-T
        // value, so the merge does not depend on which request finishes first.
        mViewModel.mutableDailyDaiDealTLiveData.observe(
            viewLifecycleOwner,
            Observer<List<DailySixTData>> {
                Log.e("tag", "=====mutableDailyDaiDealTLiveData===all===" + it.size)
                 if (it.size != 0) {
                    this.requireView().findViewById<TextView>(R.id.tvMySixT).visibility = View.VISIBLE
                }
                Log.e("tag", "===dailyMuSixTData=befor="+dailyMuSixTData.size)
                     // Rebuilds the list from the latest six-T rows and adds the to-do rows not
                     // already present (equal under DailySixTData's equals).
                     dailyMuSixTData = mViewModel.mutableDailySixTLiveData.value.orEmpty().toMutableList()
                     for (n in it){
                         if (!dailyMuSixTData.contains(n)){
                             dailyMuSixTData.add(n)
                         }
                     }
                Log.e("tag", "===dailyMuSixTData=after="+dailyMuSixTData.size)

                     adapter!!.submitList(dailyMuSixTData)
                Log.e("tag", "val items = adapter!!.items"+ adapter!!.items.size)

            })
    }

    /**
     * Centres the camera on the last fix when one is known. Then, for every equipment row, it
     * inflates a marker layout and asks Glide for that row's image. The bitmap goes to
     * DailyMarkerTarget along with the row index and the inflated layout.
     */
    private fun addCluster(allEquipmentsBeanList: MutableList<AllEquipmentsBean>) {

        if (longitude!!.length > 0 && latitude!!.length > 0) {
            var latitude1 = latitude!!.toDouble();
            var longitude1 = longitude!!.toDouble();
            mAMap!!.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(latitude1, longitude1)))
            mAMap!!.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(latitude1, longitude1),
                    60F
                )
            )
        }

        // Glide shows the launcher icon while a marker image loads and when it fails.
        val options: RequestOptions = RequestOptions()
            .centerCrop()
            .placeholder(R.mipmap.ic_launcher)
            .error(R.mipmap.ic_launcher)


        for (i in allEquipmentsBeanList.indices) {
            // 加载图片作为 marker 的内容
            val inflate = View.inflate(context, R.layout.view_map_mark, null)
            val ime = inflate.findViewById<ImageView>(R.id.iv_header);
            val rl_mark = inflate.findViewById<RelativeLayout>(R.id.rl_mark)
            // A resize query is appended to each feedback image URL so that a small copy is
            // requested for the marker.
            Glide.with(this)
                .asBitmap()
                .load(allEquipmentsBeanList[i].feedbackImgUrl + "?x-oss-process=image/resize,m_lfit,h_80,w_120")
                .apply(options)
                .into(addClusterTarget(this, ime, allEquipmentsBeanList, i, inflate!!))


        }
    }

    /**
     * 地图显示范围
     *
     * @param listBean
     */
    private fun zoomToSpan(listBean: List<RegionItem>) {
        // Builds bounds that contain every item's position and animates to them with no padding;
        // an empty list leaves the camera as it is.
        if (listBean.isNotEmpty()) {
            val latLngBounds = LatLngBounds.builder()
            for (mapDepotEntity in listBean) {
                latLngBounds.include(mapDepotEntity.position)
            }
            mAMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 0))
        }
    }


    /**
     * Stays null unless initHeadData runs.
     */
    private var agentWeb: AgentWeb? = null
    /**
     * Binds every click handler on the home view; onViewCreated calls it once, after the adapters
     * exist.
     */
    private fun cLick() {
        this.requireView().findViewById<TextView>(R.id.tvHomeCityName)
            .setOnClickListener(cityNameClick)
        this.requireView().findViewById<ImageView>(R.id.ivZxxMore)
            .clickWithTrigger {
                // Acts only for a platform user. A non-empty authorities list opens the menu
                // popup, and an empty one shows a no-permission error toast.
                if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() != null) {
                    if (!UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()!!.authorities.isEmpty()) {
                        XPopup.Builder(activity)
                            .autoOpenSoftInput(false)
                            .asCustom(ZxxButMenuDiolog(activity as BaseActivity)).show()
                    } else {
                        showErrorToast("暂无相关权限！")
                    }
                }
            }
        this.requireView().findViewById<TextView>(R.id.tvToSleepCheck)
            .setOnClickListener(sleepCheckClick)
        this.requireView().findViewById<ImageView>(R.id.ivDailyToUpLoad)
            .setOnClickListener(dailyUpLoadClick)
        this.requireView().findViewById<LinearLayout>(R.id.llEmergencyResource)
            .setOnClickListener(emergencyResourceClick)
        this.requireView().findViewById<LinearLayout>(R.id.llGoAreaLine)
            .setOnClickListener(goAreaLineClick)
        // For a main-store user each tap reloads the dashboard URL and switches the web view
        // between visible and gone. The token comes from userInfo with the "Bearer " prefix
        // removed.
        this.requireView().findViewById<ImageView>(R.id.ivOpenCloseDataDoor)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor).visibility == View.VISIBLE) {
                        if (UserInfoStore.userInfo != null) {
                            this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor)
                                .loadUrl("https://campus-portal.example/#/home?token=${UserInfoStore.userInfo!!.token.replace("Bearer ", "").trim()}")
                            Log.e(
                                "tag",
                                "/home?token=https://campus-portal.example/#/home?token="
                            )
                            this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor).visibility =
                                View.GONE
                            this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor)
                                .reLoad()
                        } else if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() != null) {
                            this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor)
                                .loadUrl("https://campus-portal.example/#/home?token=${UserTokenInforStore.userTokenInfor!!.access_token}")
                            Log.e(
                                "tag",
                                "/home?token=https://campus-portal.example/#/home?token="
                            )
                            this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor).visibility =
                                View.GONE
                            this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor)
                                .reLoad()
                        }

                    } else {
                        if (UserInfoStore.userInfo != null) {
                            this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor)
                                .loadUrl("https://campus-portal.example/#/home?token=${UserInfoStore.userInfo!!.token.replace("Bearer ", "").trim()}")
                            Log.e(
                                "tag",
                                "/home?token=https://campus-portal.example/#/home?token="
                            )
                            this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor).visibility =
                                View.VISIBLE
                            this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor)
                                .reLoad()
                        } else if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() != null) {
                            this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor)
                                .loadUrl("https://campus-portal.example/#/home?token=${UserTokenInforStore.userTokenInfor!!.access_token}")
                            Log.e(
                                "tag",
                                "/home?token=https://campus-portal.example/#/home?token="
                            )
                            this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor).visibility =
                                View.GONE
                            this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor)
                                .reLoad()
                        }
                    }
                }
            })
        // A main-store user gets WebDetailActivity with the detail URL and a title in the web_url
        // and web_name extras. A platform user gets the detail page loaded into the embedded web
        // view instead.
        this.requireView().findViewById<LinearLayout>(R.id.llGotoDataDetail)
            .clickWithTrigger {
                if (UserInfoStore.userInfo != null) {
                    val intent = Intent(activity, WebDetailActivity::class.java)
                    intent.putExtra(
                        "web_url", "https://campus-portal.example/#/detail?token=" + UserInfoStore!!.userInfo!!.token.replace(
                            "Bearer ",
                            ""
                        )
                            ?.trim()
                    )
                    Log.e(
                        "tag",
                        "====Config.QuestionBaseURL====https://campus-portal.example/#/detail?token="
                    )
                    intent.putExtra("web_name", "数据看板详情")
                    startActivity(intent)
                } else if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() != null) {
                    this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor)
                        .loadUrl("https://campus-portal.example/#/detail?token=${UserTokenInforStore.userTokenInfor!!.access_token}")
                    Log.e(
                        "tag",
                        "/home?token=https://campus-portal.example/#/detail?token="
                    )
                    this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor).visibility =
                        View.GONE
                    this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor)
                        .reLoad()
                }
            }
        // Does the same for a tap on the dashboard container as for llGotoDataDetail above.
        this.requireView().findViewById<MapContainer>(R.id.dataDoorContainer)
            .clickWithTrigger {
                if (UserInfoStore.userInfo != null) {
                    val intent = Intent(activity, WebDetailActivity::class.java)
                    intent.putExtra(
                        "web_url", "https://campus-portal.example/#/detail?token=" + UserInfoStore!!.userInfo!!.token.replace(
                            "Bearer ",
                            ""
                        )
                            ?.trim()
                    )
                    intent.putExtra("web_name", "数据看板详情")
                    startActivity(intent)
                } else if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() != null) {
                    this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor)
                        .loadUrl("https://campus-portal.example/#/detail?token=${UserTokenInforStore.userTokenInfor!!.access_token}")
                    Log.e(
                        "tag",
                        "/home?token=https://campus-portal.example/#/detail?token="
                    )
                    this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor).visibility =
                        View.GONE
                    this@DailyFragment.requireView().findViewById<X5WebView>(R.id.x5DataDoor)
                        .reLoad()
                }
            }


        // Switches between two states: the map frame and the bottom bar visible with the top bar
        // gone, or the reverse. The current visibility of flMapOut decides which state comes next.
        this.requireView().findViewById<ImageView>(R.id.tvOpenQyxc)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (this@DailyFragment.requireView().findViewById<FrameLayout>(R.id.flMapOut).visibility == View.GONE) {
                        this@DailyFragment.requireView().findViewById<FrameLayout>(R.id.flMapOut).visibility =
                            View.VISIBLE
                        this@DailyFragment.requireView().findViewById<RelativeLayout>(R.id.rlQySmBotton).visibility =
                            View.VISIBLE
                        this@DailyFragment.requireView().findViewById<LinearLayout>(R.id.llQySmTop).visibility =
                            View.GONE
                    } else {
                        this@DailyFragment.requireView().findViewById<FrameLayout>(R.id.flMapOut).visibility =
                            View.GONE
                        this@DailyFragment.requireView().findViewById<RelativeLayout>(R.id.rlQySmBotton).visibility =
                            View.GONE
                        this@DailyFragment.requireView().findViewById<LinearLayout>(R.id.llQySmTop).visibility =
                            View.VISIBLE

                    }
                }

            })
        this.requireView().findViewById<RelativeLayout>(R.id.rlQySmBotton)
            .setOnClickListener(qySmBottonClick)
        this.requireView().findViewById<LinearLayout>(R.id.llQySmTop).setOnClickListener(qySmTopClick)

        // llGoAreaLine already got goAreaLineClick above; both handlers only call getAllAreas.
        this.requireView().findViewById<LinearLayout>(R.id.llGoAreaLine)
            .clickWithTrigger {
                mViewModel.getAllAreas()
            }
        this.requireView().findViewById<ImageView>(R.id.ivvDailyImg)
            .clickWithTrigger {
                mViewModel.getAllAreas()
            }

    }


    /**
     * Hosts an AgentWeb page in webHeader, filling it in both directions. It sets strict security,
     * blocks opening other apps and shows a reload layout on main-frame errors. The web view's
     * text zoom then comes from SettingsStore before the template page loads.
     */
    private fun initHeadData(webHeader: FrameLayout) {
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(webHeader, ViewGroup.LayoutParams(-1, -1))
            .useDefaultIndicator(App.instance.resources.getColor(R.color.textColorPrimary), 2)
            .interceptUnkownUrl() //拦截找不到相关页面的Url
            .setMainFrameErrorView(R.layout.include_reload, R.id.btnReload) //绑定传统式错误页面
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) // 严格模式
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//不允许打开其他应用

            .setWebChromeClient(headWebChromeClient)
            .setWebViewClient(headWebViewClient)
            .createAgentWeb()
            .ready()
            .get()

        agentWeb?.webCreator?.webView?.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            settings.apply {
                javaScriptCanOpenWindowsAutomatically = false;
                loadsImagesAutomatically = true;
                useWideViewPort = true;
                loadWithOverviewMode = true;
                textZoom = SettingsStore.webTextZoom;
            }
        }
        agentWeb?.urlLoader?.loadUrl("http://campus-files.example/static/templates/building.html")
    }

    /**
     * The question list and the daily list each get an adapter attached to their RecyclerView. A
     * pull clears the spinner and calls initResourseData, which sends the role-based requests
     * again.
     */
    private fun initRecycle() {
        questionAdapter = efficientAdapter(questionAdapterInit(this)).attach(requireView().findViewById<RecyclerView>(R.id.rvQuetionsInvestigate))
        adapter = efficientAdapter(dailyAdapterInit(this)).attach(requireView().findViewById<RecyclerView>(R.id.rlvHomeDaily))


        this.requireView().findViewById<SwipeRefreshLayout>(R.id.srlHomeDaily).apply {
            setColorSchemeResources(
                R.color.textColorPrimary
            )
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            setOnRefreshListener {
                this@DailyFragment.requireView().findViewById<SwipeRefreshLayout>(R.id.srlHomeDaily).isRefreshing = false
               initResourseData()
            }
        }

    }


    fun finishAndSetScore(ivDailyState: ImageView, progress: Int,s:String) {
        val gson = com.google.gson.Gson()
        val map = HashMap<String, Any>()
        map.put("id", s)
        map.put("eventStatus", 1)
        map.put("toDoFinish", 1)
        if (mapLocation != null) {
            val lat: Double = mapLocation!!.latitude
            val lnt: Double = mapLocation!!.longitude
            map.put("currentLatitude", lat)
            map.put("currentLongitude", lnt)
            map.put("currentAddress", mapLocation!!.address)
        }
        map.put("score", progress)
        map.put("type", 3)
        map.put("occurTime", DateUtil.stampToDate(System.currentTimeMillis()))
        val jsonStr = gson.toJson(map)
        // rxLifeScope ties the request to this fragment's lifecycle. The reply is read as a JSON
        // object with "code" and "message" fields.
        rxLifeScope.launch {
            val await = RxHttp.postJson("https://campus-api.example/api/safe/app/toDoAndreportEvent/addDailyReport")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll(jsonStr)
                .toParser<String>()
                .await()
            val asJsonObject = JsonParser.parseString(await).asJsonObject
            if (asJsonObject.get("code").asInt == 200) {
                ivDailyState.setImageDrawable(App.instance.getDrawable(R.drawable.ic_blue_gth))
                mViewModel.getSixTData()
                mViewModel.getDaiDealList()

            } else {
                App.instance.showToast(asJsonObject.get("message").asString)
                if (asJsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }
    }

    fun finishAndChecked(ivDailyState: ImageView, s: String, todoFinish: Int) {
        val gson = com.google.gson.Gson()
        val map = HashMap<String, Any>()
        map.put("id", s)
        map.put("eventStatus", 1)
        map.put("toDoFinish", todoFinish)
        if (mapLocation != null) {
            val lat: Double = mapLocation!!.latitude
            val lnt: Double = mapLocation!!.longitude
            map.put("currentLatitude", lat)
            map.put("currentLongitude", lnt)
            map.put("currentAddress", mapLocation!!.address)
        }
        map.put("type", 3)
        map.put("occurTime", DateUtil.stampToDate(System.currentTimeMillis()))
        val jsonStr = gson.toJson(map)
        Log.e("tag", "=====toDoAndreportEvent/addDailyReport===="+jsonStr)
        rxLifeScope.launch {
            val await = RxHttp.postJson("https://campus-api.example/api/safe/app/toDoAndreportEvent/addDailyReport")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll(jsonStr)
                .toParser<String>()
                .await()
            val asJsonObject = JsonParser.parseString(await).asJsonObject
            Log.e("tag", "=====toDoAndreportEvent/addDailyReport===gson==="+asJsonObject)
            if (asJsonObject.get("code").asInt == 200) {
                when (todoFinish) {
                    1 -> {
                        App.instance.showToast("已完成！")
                        mViewModel.getSixTData()
                        mViewModel.getDaiDealList()
                        ivDailyState.setImageDrawable(App.instance.getDrawable(R.drawable.ic_blue_gth))

                    }
                    2 -> {
                        // The id s goes along as uploadactionid so the upload screen can attach
                        // the report to this to-do.
                        val intent = Intent(activity, UploadCamaroActivity::class.java)
                        intent.putExtra("uploadTypes", "addDailyYcReport")
                        intent.putExtra("uploadTitle", "日常上报")
                        intent.putExtra("uploadactionid", s)
                        intent.putExtra("isShowFileAndCamaro", "2")
                        startActivity(intent)
                    }
                }

            } else {
                App.instance.showToast(asJsonObject.get("message").asString)
                if (asJsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }
    }

    private fun initJxtjData() {
    }

    override fun layoutRes() = R.layout.fragment_main_home
    /**
     * Restarts the notice banner and refreshes the name and school from the main user store.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        requireView().findViewById<TextBannerView>(R.id.tvBanner).startViewAnimator()
        if (UserInfoStore.userInfo != null) {
            this.requireView().findViewById<TextView>(R.id.tvUserName).text =
                UserInfoStore.userInfo!!.name
            this.requireView().findViewById<TextView>(R.id.tvSchoolName).text =
                UserInfoStore.userInfo!!.schoolName
        }
    }


    /**
     * Rewrites the header from the main store, then forwards onPause to the MapView as AMap
     * requires.
     */
    override fun onPause() {
        super.onPause()
        Log.e("tag", "=====dailyMuSixTData====onPause=")
        if (UserInfoStore.userInfo != null) {
            this.requireView().findViewById<TextView>(R.id.tvUserName).text =
                UserInfoStore.userInfo!!.name
            this.requireView().findViewById<TextView>(R.id.tvSchoolName).text =
                UserInfoStore.userInfo!!.schoolName
            if (UserInfoStore.userInfo!!.counterpart != null) {
                this.requireView().findViewById<TextView>(R.id.tvUserCounterpart).text =
                    UserInfoStore.userInfo!!.counterpart
            }
        }
        this.requireView().findViewById<MapView>(R.id.areaScanMapView)
            .onPause()
    }

    /**
     * Stops the banner animation; lazyLoadData and a new notice list start it again.
     */
    override fun onStop() {
        super.onStop()
        requireView().findViewById<TextBannerView>(R.id.tvBanner).stopViewAnimator()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.view?.findViewById<MapView>(R.id.areaScanMapView)
            ?.onSaveInstanceState(savedInstanceState)
    }

    /**
     * Forwards onResume to the MapView first. initResourseData then sends the role-based requests,
     * and the header and school link are rebuilt from the main store with the same role rules as
     * onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        this.requireView().findViewById<MapView>(R.id.areaScanMapView)
            .onResume()
        this.requireView().findViewById<SwipeRefreshLayout>(R.id.srlHomeDaily).isRefreshing = true

        initResourseData()

        if (UserInfoStore.userInfo != null) {
            // Any main-store user with a departmentId also asks for the survey list here.
            if (UserInfoStore.userInfo!!.departmentId != null) {
                mViewModel.getAllWjdcList()
            }
        }
        if (UserInfoStore.userInfo != null) {
            this.requireView().findViewById<TextView>(R.id.tvUserName).text =
                UserInfoStore.userInfo!!.name
            this.requireView().findViewById<TextView>(R.id.tvSchoolName).text =
                UserInfoStore.userInfo!!.schoolName
            if (UserInfoStore.userInfo!!.roleType != 3) {
                if (UserInfoStore.userInfo!!.counterpart != null) {
                    this.requireView().findViewById<TextView>(R.id.tvUserCounterpart).text =
                        UserInfoStore.userInfo!!.counterpart
                } else {
                    this.requireView().findViewById<TextView>(R.id.tvUserCounterpart).text =
                        UserInfoStore.userInfo!!.departmentName
                }
            } else if (UserInfoStore.userInfo!!.departmentId != null) {
                this.requireView().findViewById<TextView>(R.id.tvUserCounterpart).text =
                    "工作人员"
            } else {
                this.requireView().findViewById<TextView>(R.id.tvUserCounterpart).text =
                    "学生"
                this.requireView().findViewById<LinearLayout>(R.id.llQyxc).visibility = View.GONE
            }
            if (UserInfoStore.userInfo!!.schoolUrl != null) {
                this.requireView().findViewById<LinearLayout>(R.id.llSchoolHomeUrl)
                    .setOnClickListener(schoolHomeUrlResumeClick)
            }
            this.requireView().findViewById<ImageView>(R.id.ivSchoolIcon)
                .loadImage(
                    null,
                    null,
                    App.instance.applicationContext,
                    UserInfoStore.userInfo!!.schoolLogo, ImageOptions().apply {
                        placeholder = R.drawable.ic_launcher // 占位图
                        error = R.drawable.ic_launcher // 错误占位图
                        circleCrop = true // 圆形
                    }
                )
        }
    }

    /**
     * The MapView is destroyed while the view still exists, before super clears it.
     */
    override fun onDestroyView() {
        this.view?.findViewById<MapView>(R.id.areaScanMapView)?.onDestroy()
        super.onDestroyView()
    }

    /**
     * Stops and releases the location client and drops the reference so no later fix reaches this
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        mlocationClient?.stopLocation()
        mlocationClient?.onDestroy()
        mlocationClient = null
        if (this.view?.findViewById<MapView>(R.id.areaScanMapView) != null) {
            this.view!!.findViewById<MapView>(R.id.areaScanMapView).onDestroy()
        }

   }

    /**
     * Measures the view with UNSPECIFIED specs, so it takes its natural size, lays it out at that
     * size and returns its drawing cache. The bitmap belongs to the view's drawing cache.
     */
    fun convertViewToBitmap(view: View): Bitmap {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()
        val bitmap: Bitmap = view.getDrawingCache()
        return bitmap
    }

    /**
     * Returns null when the map or the point is null. Otherwise it adds a marker whose image has
     * its bottom centre on the point and whose title is the one passed in.
     */
    fun drawMarkerOnMap(point: LatLng?, markerIcon: Bitmap, title: String): Marker? {

        var marker: Marker? = null
        if (mAMap != null && point != null) {
            val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(markerIcon)
            if (mAMap != null) {
                marker = mAMap!!.addMarker(
                    MarkerOptions().anchor(0.5f, 1.0f) //设置图片底部中心点对应于经纬度位置
                        .position(point).title(title)
                        .icon(bitmapDescriptor)
                )
            }
        }
        return marker
    }

    /**
     * errorCode 0 marks a successful fix; its coordinates are kept as strings for addCluster.
     */
    override fun onLocationChanged(p0: AMapLocation?) {
        if (p0 != null) {
            if (p0.errorCode == 0) {
                this.longitude = p0.longitude.toString()
                this.latitude = p0.latitude.toString()
                if (latitude.isEmpty() && longitude.isEmpty()) {
                    var latitude1 = latitude!!.toDouble();
                    var longitude1 = longitude!!.toDouble();
                    mAMap!!.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(latitude1, longitude1)))
                    mAMap!!.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(latitude1, longitude1),
                            150F
                        )
                    )
                }
            }
        }
    }

    override fun onMyLocationChange(p0: Location?) {

    }

    /**
     * Any camera movement turns pull-to-refresh off, so dragging the map does not start a refresh.
     * The scroll and app bar listeners turn it back on.
     */
    override fun onCameraChange(p0: CameraPosition?) {
        Log.e("tag", "=====onCameraChange=====" +p0 )
        this.requireView().findViewById<SwipeRefreshLayout>(R.id.srlHomeDaily).isEnabled = false
    }

    override fun onCameraChangeFinish(p0: CameraPosition?) {
        TODO("Not yet implemented")
    }
    /**
     * Inflates mark_layout, sets the title and starts loading an image into it, then turns the
     * whole view into a marker descriptor.
     */
    private fun getBitmap(
        title: String,
        imgUrl: String
    ): BitmapDescriptor {


        val view: View = View.inflate(activity, R.layout.mark_layout, null)
        val tv_mark_name: TextView = view.findViewById(R.id.tv_mark_name)
        tv_mark_name.setText(title)
        val img_mark_pic = view.findViewById<ImageView>(R.id.img_mark_pic)
        Log.e("tag", "===loadImage======"+imgUrl)
        GlideEngine.createGlideEngine().loadImage(
            requireActivity(),
            "https://campus-files.example/files/safe-school/images/9BC24292C7AB46618B5D4C0A7E20C5B8.png?x-oss-process=image/resize,h_10,w_30",
            img_mark_pic
        )


        return  BitmapDescriptorFactory.fromView(view)
    }

    private fun initToober() {


    }
}
