/*
 * Builds a dashboard screen from three parts: an X5 WebView that shows a statistics page, a text
 * banner filled from the view model's notices, and a header with the user's name, organization and
 * logo. onViewCreated wires the listeners, loads the page with the stored login token (its "Bearer
 * " prefix removed) plus a millisecond timestamp, then runs the init helpers in order.
 * initResourseData asks the view model for notices, and observe() later swaps the banner text for
 * their details. The header is filled by one identical block in onViewCreated, lazyLoadData and
 * onPause, which reads either UserInfoStore or UserOrganizationStore depending on the stored
 * "user_roles" value.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.Results
import com.lorrero.android.safecompus.model.bean.DailySixTData
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.model.store.UserOrganizationStore
import com.lorrero.android.safecompus.model.store.isLogin
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.ui.main.daily.DailyFragment
import com.lorrero.android.safecompus.ui.webdetail.WebDetailActivity
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.fragment_kanban.*
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Implements both AMap location callbacks, but only onLocationChanged has a body;
 * onMyLocationChange does nothing.
 */
class KanbanFragment :
    BaseVmFragment<KanBanViewModel>(),
    AMapLocationListener,
    AMap.OnMyLocationChangeListener {
    //声明AMapLocationClient类对象
    var mlocationClient: AMapLocationClient? = null
    //声明AMapLocationClientOption对象
    var mLocationOption: AMapLocationClientOption? = null

    var map: MapView? = null
    var mAMap: AMap? = null
    var myLocationStyle: MyLocationStyle? = null
    /**
     * Holds the latest fix posted on the "location" bus channel; a null post keeps the previous
     * value.
     */
    var mapLocation: AMapLocation? = null
    var address: String? = null
    var text: String? = null

    /**
     * Decimal strings written by onLocationChanged after a successful fix, for example "120.15";
     * they stay empty until the first fix arrives.
     */
    var longitude: String = ""
    var latitude: String = ""


    companion object {
        /**
         * The simple class name, so it stays correct if the class is renamed.
         */
        val TAG: String = KanbanFragment::class.java.simpleName
        fun newInstance(): KanbanFragment {
            return KanbanFragment()
        }


    }
    var dailyMuSixTData: MutableList<DailySixTData> = arrayListOf()

    /**
     * Returns the class of the view model that this fragment reads through mViewModel.
     */
    override fun viewModelClass() = KanBanViewModel::class.java

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        //获取当前经纬度
        LiveEventBus

            .get("location", AMapLocation::class.java).observe(this, Observer { t ->
                if (t != null){
                    // The observer ignores null posts, so a null event never clears a stored
                    // location.
                    mapLocation = t
                }
            })
        // Pull-to-refresh is allowed only when the scroll view is at its very top, so a downward
        // swipe mid-page scrolls the content instead. For example, scrollY 0 enables refresh and
        // scrollY 120 disables it. The app bar listener in initAppBarLayout also sets the same
        // flag, and whichever listener fires last decides.
        mainHomeScrollview!!.getViewTreeObserver().addOnScrollChangedListener {
            srlHomeKanabn!!.isEnabled = mainHomeScrollview!!.getScrollY() == 0
        }


        // Gives the data container both the scroll view and the refresh layout that surround it.
        dataDoorContainer!!.setScrollView(mainHomeScrollview!!, srlHomeKanabn!!)

        val ws = x5DataDoor.settings
        // The page path is hash-routed ("#/…"), and that routing runs in JavaScript, so the page
        // needs JavaScript enabled to render.
        ws.javaScriptEnabled = true

        //去除缓存后的WebView，缓存将全部被清空
        x5DataDoor.clearCache(true)
        //设置缓存模式：不使用缓存，只从网络获取数据
        ws.cacheMode = WebSettings.LOAD_NO_CACHE
        //设置WebViewClient
        x5DataDoor.setWebViewClient( DailyFragment.MyWebView())
        // Uses the client classes nested in DailyFragment, not the MyWebView and MyWebViewSec
        // classes declared below.
        x5DataDoor.setWebChromeClient( DailyFragment.MyWebViewSec())

        // Requires a logged-in user, because userInfo!! throws when it is null. The "Bearer "
        // prefix is removed case-sensitively and the result is trimmed, so "Bearer abc " becomes
        // "abc". The millisecond time parameter makes every load a distinct URL, which works with
        // LOAD_NO_CACHE to force fresh content.
        x5DataDoor.loadUrl("https://portal.example/#/provincialHome?token=${
            UserInfoStore.userInfo!!.token.replace(
                "Bearer ",
                "",false
            ).trim()}&time=${System.currentTimeMillis()}")

        // initResourseData requests notices here, and the reply is handled later in observe()
        // rather than in this method.
        initAppBarLayout()
        initToober()
        initResourseData()
        initRecycle()
        initJxtjData()
        cLick()

        // A Results object posted on the "xqlist" channel replaces the city name shown in the
        // header.
        LiveEventBus.get("xqlist", Results::class.java)
            .observe(this, androidx.lifecycle.Observer {

                if (it != null){
                    Log.i("TAG",it.name)
                    tvHomeCityName!!.text = it.name
                }

            })

        // Sets the greeting text once, when the view is created; it does not change if the screen
        // stays open past noon.
        getTimeAmOrPm(dailyTime)
        if (UserInfoStore.userInfo != null){
            tvUserName!!.text = UserInfoStore.userInfo!!.name
            // A role of 0, which is also the default when nothing is stored, takes the school-user
            // branch. Any other value reads UserOrganizationStore, which must then be non-null.
            if (getSpValue("user_roles",App.instance,"user_roles",0) == 0){
                tvOgName!!.text = UserInfoStore.userInfo!!.schoolName
                // The label falls back in this order: counterpart, then departmentName, then a
                // fixed text.
                if (UserInfoStore.userInfo!!.counterpart != null){
                    tvUserCounterpart!!.text = UserInfoStore.userInfo!!.counterpart
                }else{
                    if (UserInfoStore.userInfo!!.departmentName != null){
                        tvUserCounterpart!!.text = UserInfoStore.userInfo!!.departmentName
                    }else{
                        tvUserCounterpart!!.text = "工作人员"
                    }
                }

                // The school link is wired only when schoolUrl is non-null. schoolName!! is
                // evaluated at click time, so a missing name throws when the user taps, not here.
                if (UserInfoStore.userInfo!!.schoolUrl != null){
                    llSchoolHomeUrl.setOnClickListener {
                        ActivityHelper.start(
                            WebDetailActivity::class.java,
                            mapOf(
                                "web_name" to UserInfoStore.userInfo!!.schoolName!!,
                                "web_url" to UserInfoStore.userInfo!!.schoolUrl!!)
                        )

                    }

                }

                // Loads the logo cropped to a circle, with the launcher icon shown both while
                // loading and on error.
                ivSchoolIcon.loadImage(context = App.instance.applicationContext, url = UserInfoStore.userInfo!!.schoolLogo,
                    options = ImageOptions().apply { placeholder = R.drawable.ic_launcher;error =  R.drawable.ic_launcher;circleCrop = true})
            }else{
                // In the organization branch, the organization name fills both the organization
                // and the role field.
                tvOgName!!.text = UserOrganizationStore.userOrganization!!.name
                tvUserCounterpart!!.text = UserOrganizationStore.userOrganization!!.name
                ivSchoolIcon.loadImage(context = App.instance.applicationContext, url = UserOrganizationStore.userOrganization!!.logoUrl,
                    options = ImageOptions().apply { placeholder = R.drawable.ic_launcher;error =  R.drawable.ic_launcher;circleCrop = true})
            }
        }

    }

   private fun initAppBarLayout() {
        appBarLayoutKanabn.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            Log.e("tag","===verticalOffset===="+verticalOffset)
            // verticalOffset is 0 when the app bar is fully expanded and negative as it collapses.
            // So -40 disables refresh and 0 re-enables it.
            srlHomeKanabn.setEnabled(verticalOffset >= 0)
        })
    }
    private fun initToober() {
    }

    /**
     * Also runs on every pull-to-refresh. It only ever shows llMySjkb and never hides it again.
     */
    private fun initResourseData() {

        if (UserInfoStore.userInfo != null){
            llMySjkb!!.visibility = View.VISIBLE
        }

        var data = mutableListOf<String>()
        // The range 0..1 is inclusive, so the banner starts with two copies of the same
        // placeholder line until the notices arrive.
        for (i: Int in 0..1){
            data.add("收到一条周报！")
        }
        tvBanner.setDatas(data)
        tvBanner.startViewAnimator()
        // The result arrives asynchronously through mutableNoticeLiveData, which observe()
        // watches.
        mViewModel.getNoticeData()
    }



   private fun initRecycle() {

        srlHomeKanabn!!.setColorSchemeResources(R.color.textColorPrimary)
        srlHomeKanabn!!.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)

       // The spinner is cleared at once rather than after the notices load, so refresh never waits
       // on the network.
       srlHomeKanabn.setOnRefreshListener {
            srlHomeKanabn.isRefreshing = false
            initResourseData()

        }
    }


    private fun initJxtjData() {



    }

    private fun cLick() {

        // Opens the login screen when the user is not logged in or no user info is stored;
        // otherwise a tap does nothing.
        tvHomeCityName.setOnClickListener {
            if (!isLogin() || UserInfoStore.userInfo == null){
                ActivityHelper.start(LoginActivity::class.java)
            }
        }
        // Toggles the statistics WebView between visible and gone. Both branches first reload the
        // page with a fresh timestamp and the current token, so the token must still be present
        // when hiding as well as when showing.
        ivOpenCloseDataDoor.setOnClickListener {

            if ((x5DataDoor.getVisibility() == View.VISIBLE)){
                x5DataDoor.loadUrl("https://portal.example/#/provincialHome?token=${
                    UserInfoStore.userInfo!!.token.replace(
                        "Bearer ",
                        "",false
                    ).trim()}&time=${System.currentTimeMillis()}")
                x5DataDoor.visibility = View.GONE
                x5DataDoor.reLoad()
            }else{
                x5DataDoor.loadUrl("https://portal.example/#/provincialHome?token=${
                    UserInfoStore.userInfo!!.token.replace(
                        "Bearer ",
                        "",false
                    ).trim()}&time=${System.currentTimeMillis()}")
                x5DataDoor.visibility = View.VISIBLE
                x5DataDoor.reLoad()
            }
        }



        llGotoDataDetail.clickWithTrigger {

            val intent = Intent(activity, WebDetailActivity::class.java)
            // This detail URL carries no time parameter, unlike the one built for the data
            // container below.
            intent.putExtra("web_url", "https://portal.example/#/provincialDetail?token=${
                UserInfoStore.userInfo!!.token.replace(
                    "Bearer ",
                    "",false
                ).trim()}")

            // The log line prints asterisks in place of the token.
            Log.e("tag","====Config.QuestionBaseURL===="+"https://portal.example/#/provincialDetail?token=***"+
                    "&time=${System.currentTimeMillis()}")

            intent.putExtra("web_name", "数据看板详情")
            startActivity(intent)

        }
        dataDoorContainer.clickWithTrigger {
            val intent = Intent(activity, WebDetailActivity::class.java)
            // Opens the same detail page as llGotoDataDetail, but this URL adds the timestamp
            // parameter.
            intent.putExtra("web_url", "https://portal.example/#/provincialDetail?token=${
                UserInfoStore.userInfo!!.token.replace(
                    "Bearer ",
                    "",false
                ).trim()}&time=${System.currentTimeMillis()}")
            intent.putExtra("web_name", "数据看板详情")
            startActivity(intent)
        }
    }


    override fun layoutRes(): Int {
        return R.layout.fragment_kanban
    }

    /**
     * Empty, so location updates from the map's own blue dot are ignored.
     */
    override fun onMyLocationChange(p0: Location?) {
    }

    /**
     * Every override passes straight to the default behaviour, so the WebView handles all URLs
     * itself.
     */
    class MyWebView : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            webView: WebView?,
            s: String?
        ): Boolean {
            return super.shouldOverrideUrlLoading(webView, s)
        }

        override fun onPageFinished(
            webView: WebView?,
            s: String?
        ) {
            super.onPageFinished(webView, s)

        }
    }
    /**
     * Progress updates go only to the default implementation; nothing on screen reflects them.
     */
    class MyWebViewSec : WebChromeClient(){
        override fun onProgressChanged(
            p0: WebView?,
            p1: Int
        ) {
            super.onProgressChanged(p0, p1)


        }
    }


    override fun onLocationChanged(aMapLocation: AMapLocation?) {


        if (null != aMapLocation) {
            // In the AMap SDK an errorCode of 0 means success. Any other code leaves the stored
            // strings unchanged.
            if (aMapLocation.errorCode == 0) {

                //定位成功回调信息

                longitude = aMapLocation.longitude.toString()
                // Double.toString gives the plain decimal form, so 30.25 is stored as "30.25".
                latitude = aMapLocation.latitude.toString()

                if (latitude.isNullOrEmpty()){

                    if (longitude.isNullOrEmpty()){
                        val  lng = LatLng(latitude.toDouble(),longitude.toDouble())
                        mAMap!!.moveCamera(CameraUpdateFactory.changeLatLng(lng));
                        mAMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            LatLng(latitude.toDouble(), longitude.toDouble()),150f))
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * GregorianCalendar reads the current time in the device's default time zone. AM_PM is AM
     * before noon and PM from noon on, so 11:59 gets the first text and 12:00 the second.
     */
    private fun getTimeAmOrPm(dailyTime: TextView) {
        //获取系统时间
        var c = GregorianCalendar()
        var am_pm = c.get(Calendar.AM_PM);
        // 已经是 am_pm 都有了定义好的常量
        when(am_pm){
            Calendar.AM -> dailyTime.text = "上午好,"
            Calendar.PM -> dailyTime.text = "下午好,"
        }


    }

    /**
     * Each notice list replaces the banner contents with one line per notice detail, in list
     * order. An empty list replaces the two placeholder lines with an empty list.
     */
    override fun observe() {
        super.observe()
        mViewModel.mutableNoticeLiveData.observe(viewLifecycleOwner, Observer {
            var data = mutableListOf<String>()
                val  notice = it
                for (i in notice){
                    data.add(i.detail)
                }

                tvBanner.setDatas(data)
                tvBanner.startViewAnimator()

        })

    }
    override fun lazyLoadData() {
        super.lazyLoadData()


        // Restarts the banner animation that onStop halts.
        tvBanner.startViewAnimator()

        // Fills the header with exactly the same rules as onViewCreated, so stores updated while
        // the fragment was hidden appear when it loads again.
        if (UserInfoStore.userInfo != null){
            tvUserName!!.text = UserInfoStore.userInfo!!.name
            if (getSpValue("user_roles",App.instance,"user_roles",0) == 0){
                tvOgName!!.text = UserInfoStore.userInfo!!.schoolName
                if (UserInfoStore.userInfo!!.counterpart != null){
                    tvUserCounterpart!!.text = UserInfoStore.userInfo!!.counterpart
                }else{
                    if (UserInfoStore.userInfo!!.departmentName != null){
                        tvUserCounterpart!!.text = UserInfoStore.userInfo!!.departmentName
                    }else{
                        tvUserCounterpart!!.text = "工作人员"
                    }
                }

                if (UserInfoStore.userInfo!!.schoolUrl != null){
                    llSchoolHomeUrl.setOnClickListener {
                        ActivityHelper.start(
                            WebDetailActivity::class.java,
                            mapOf(
                                "web_name" to UserInfoStore.userInfo!!.schoolName!!,
                                "web_url" to UserInfoStore.userInfo!!.schoolUrl!!)
                        )

                    }

                }

                ivSchoolIcon.loadImage(context = App.instance.applicationContext, url = UserInfoStore.userInfo!!.schoolLogo,
                    options = ImageOptions().apply { placeholder = R.drawable.ic_launcher;error =  R.drawable.ic_launcher;circleCrop = true})
            }else{
                tvOgName!!.text = UserOrganizationStore.userOrganization!!.name
                tvUserCounterpart!!.text = UserOrganizationStore.userOrganization!!.name
                ivSchoolIcon.loadImage(context = App.instance.applicationContext, url = UserOrganizationStore.userOrganization!!.logoUrl,
                    options = ImageOptions().apply { placeholder = R.drawable.ic_launcher;error =  R.drawable.ic_launcher;circleCrop = true})
            }
        }

    }

    /**
     * Writes the header fields once more as the fragment pauses, using the same role and null
     * checks as onViewCreated.
     */
    override fun onPause() {
        super.onPause()
        Log.e("tag","=====dailyMuSixTData===="+"onPause=")
        if (UserInfoStore.userInfo != null){
            tvUserName!!.text = UserInfoStore.userInfo!!.name
            if (getSpValue("user_roles",App.instance,"user_roles",0) == 0){
                tvOgName!!.text = UserInfoStore.userInfo!!.schoolName
                if (UserInfoStore.userInfo!!.counterpart != null){
                    tvUserCounterpart!!.text = UserInfoStore.userInfo!!.counterpart
                }else{
                    if (UserInfoStore.userInfo!!.departmentName != null){
                        tvUserCounterpart!!.text = UserInfoStore.userInfo!!.departmentName
                    }else{
                        tvUserCounterpart!!.text = "工作人员"
                    }
                }

                if (UserInfoStore.userInfo!!.schoolUrl != null){
                    llSchoolHomeUrl.setOnClickListener {
                        ActivityHelper.start(
                            WebDetailActivity::class.java,
                            mapOf(
                                "web_name" to UserInfoStore.userInfo!!.schoolName!!,
                                "web_url" to UserInfoStore.userInfo!!.schoolUrl!!)
                        )

                    }

                }

                ivSchoolIcon.loadImage(context = App.instance.applicationContext, url = UserInfoStore.userInfo!!.schoolLogo,
                    options = ImageOptions().apply { placeholder = R.drawable.ic_launcher;error =  R.drawable.ic_launcher;circleCrop = true})
            }else{
                tvOgName!!.text = UserOrganizationStore.userOrganization!!.name
                tvUserCounterpart!!.text = UserOrganizationStore.userOrganization!!.name
                ivSchoolIcon.loadImage(context = App.instance.applicationContext, url = UserOrganizationStore.userOrganization!!.logoUrl,
                    options = ImageOptions().apply { placeholder = R.drawable.ic_launcher;error =  R.drawable.ic_launcher;circleCrop = true})
            }
        }

    }


    override fun onStop() {
        super.onStop()
        // Stops the banner animation while the fragment is not visible. It is started again by
        // lazyLoadData, initResourseData or observe.
        tvBanner.stopViewAnimator()
    }
}
