/*
 * Runs a report form where the user types a description, attaches one image and submits it with a
 * location. An AMap view and a continuous location client supply two separate addresses. Each
 * finished map pan starts a reverse-geocode, then a nearby POI search whose first snippet fills
 * tvActionLocation, while location fixes keep the address field current. Picking an image
 * compresses it and uploads it once to obtain picUrl, which every submit path requires. Submitting
 * posts a daily report; when the server answers code 200 and a button has set clickBot, a second
 * report built by toNoReleaseUpdata follows.
 */
package com.lorrero.android.safecompus.ui.main.daily.dailyreport

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.orhanobut.logger.Logger
import com.permissionx.guolindev.PermissionX
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.adapter.GridImageAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.EmergencyTypeBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.emergencytype.EmergencyTypeActivity
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.DateUtil
import com.lorrero.android.safecompus.utils.GlideCacheEngine
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.lorrero.android.safecompus.view.FullyGridLayoutManager
import kotlinx.android.synthetic.main.activity_no_incidentreporting.*
import java.io.File
import java.lang.ref.WeakReference
import java.net.ConnectException
import org.json.JSONArray
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.upload
import top.zibin.luban.Luban

/**
 * The activity is also the AMapLocationListener registered in initLocation, so onLocationChanged
 * runs for every fix delivered by mLocationClient.
 */
class DailyNoIncidentReportingActivity : BaseActivity(), AMapLocationListener {
    /**
     * Latest fix whose latitude and longitude are both non-zero; toNoReleaseUpdata adds
     * coordinates only while this is non-null.
     */
    var mapLocation: AMapLocation? = null

    //高德地图
    private lateinit var aMap:AMap
    /**
     * Assigned in initLocation, which onCreate calls before requesting permissions, so the
     * permission callbacks and onDestroy can use it.
     */
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption
    //地图可视中心点
    private var searchPoint: LatLonPoint? = null

    /**
     * Created in addMarkerInScreenCent, which runs only after the map has loaded.
     */
    private lateinit var marker: Marker
    private var mGeocodeSearch: GeocodeSearch? = null //地址解析
    /**
     * Set by each successful reverse-geocode and prepended to mPoiItems when the following POI
     * search returns, so a POI result is expected only after a reverse-geocode has succeeded.
     */
    private lateinit var firstItem: PoiItem //第一个点赋值
    //地址查询的城市参数
    private var city: String? = null
    private lateinit var mPoiItems: MutableList<PoiItem> //搜索数据组
    /**
     * Holds the query of the most recent POI search; onPoiSearched accepts a result only when its
     * query is this same object, which drops responses to earlier searches.
     */
    private var mQuery: PoiSearch.Query? = null
    private var mPoiSearch: PoiSearch? = null

    private var mSearch = "楼宇"
    /**
     * Chooses the follow-up after a successful daily report. With 1 or 2, uploadInfor calls
     * toNoReleaseUpdata with that status. With 0, the initial value that the title-bar submit
     * never changes, nothing further is posted.
     */
    private var clickBot = 0

    /**
     * Lazy, so the adapter is built on first use in onCreate, after onAddPicClickListener further
     * down has been initialised; an eager initialiser would run before that field is set.
     */
    private val mAdapter: GridImageAdapter by lazy { GridImageAdapter(this, onAddPicClickListener) }
    /**
     * Server location of the picked image, taken from the first element of the upload response
     * array. Every submit path refuses to run while it is null.
     */
    var picUrl: String? = null
    /**
     * Holds only the picked file's name: the last path segment with underscores removed, so
     * "/x/IMG_01.jpg" becomes "IMG01.jpg". The two buttons use it only to check that an image was
     * chosen.
     */
    internal var mPicturePath = ""
    private var isLocation = true
    /**
     * Written by every non-null location callback, including fixes with zero coordinates, and
     * passed to uploadInfor as the report address.
     */
    internal var address:String? = null
    /**
     * Set to 2 or 1 by the rgActionEmergencyType radio group; toNoReleaseUpdata sends it as
     * "type", and it is passed to EmergencyTypeActivity.
     */
    private var dangerType = 2

    /**
     * The title-bar submit sends only while this is 0.
     */
    internal var actionState: Int = 0

    //上报id
    internal var upDataId: String? = null
    /**
     * Set by the LiveEventBus observer; when present, toNoReleaseUpdata adds its id and
     * riskContent as the detail type fields.
     */
    private var emergencyTypeBean:EmergencyTypeBean? = null

    //添加图片，打开相册选择
    private val onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        // Opens the picker for exactly one image with preview, free-style crop and compression,
        // seeded with the adapter's current data. The result arrives in onActivityResult under
        // request code 666, which must match the branch there.
        override fun onAddPicClick() {
            PictureSelector.create(this@DailyNoIncidentReportingActivity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .minSelectNum(1)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .selectionMode(PictureConfig.SINGLE)
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .isPreviewImage(true)
                .isEnableCrop(true)
                .compressQuality(60)
                .glideOverride(160, 160)
                .freeStyleCropEnabled(true)
                .selectionData(mAdapter.data)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(666)
        }
    }


    override fun layoutRes() = R.layout.activity_no_incidentreporting



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mapView = findViewById<MapView>(R.id.actionMapView)
        aMap = mapView.map
        initTitle()
        initMap(aMap)
        getUpLoadType()
        initLocation()
        // Locating starts only from the permission callback. On Android 10 and above, background
        // location is requested as well, and fine or coarse alone is enough to start; below that,
        // both must be granted. A denial only shows the denied list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted || grantedList.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                        || grantedList.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        mLocationClient.startLocation()
                    } else {
                        Toast.makeText(
                            this@DailyNoIncidentReportingActivity,
                            "您拒绝了如下权限：$deniedList",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
        }else{
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        mLocationClient.startLocation()
                    } else {
                        Toast.makeText(
                            this@DailyNoIncidentReportingActivity,
                            "您拒绝了如下权限：$deniedList",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
        }
        initRecycleView()
        onClick()
        //监听事件类型选择
        LiveEventBus.get("uploadCamaro",EmergencyTypeBean::class.java).observe(this,
            {
                // Observes EmergencyTypeBean events on the "uploadCamaro" key for this activity's
                // lifecycle; a non-null bean is kept and its riskContent shown as the chosen type.
                if (it != null) {
                    emergencyTypeBean = it
                    tvActionDetailsTypeName.text = emergencyTypeBean!!.riskContent
                }
            })
        //正常 停职 封禁
        rgActionState.setOnCheckedChangeListener(ActionRadioListener(this))
        //隐患 事故
        rgActionEmergencyType.setOnCheckedChangeListener{
                // Only the two known radio ids change dangerType; any other id leaves the previous
                // value.
                _, checkedId ->
            when(checkedId){
                R.id.rbActionYh ->dangerType = 2
                R.id.rbActionSg ->dangerType = 1
            }
        }
        llActionSelectType.setOnClickListener {
            // Opens the type picker with the current dangerType under "emergency_type". The chosen
            // type returns through the LiveEventBus observer above, not as an activity result.
            ActivityHelper.start(EmergencyTypeActivity::class.java,mapOf("emergency_type" to dangerType))
        }

    }
    /**
     * The id comes from the "userDailyUpData" extra; every submit path reads it with !!, so the
     * screen expects that extra to be present.
     */
    private fun getUpLoadType() {
        //获取上报id
        upDataId = intent.getStringExtra("userDailyUpData")
    }
    private fun onClick(){
        // Requires a non-empty trimmed description, a chosen image name and an uploaded picUrl,
        // then sends the daily report with eventStatus 2.
        tvNoIncidentreTjsb.setOnClickListener {
            val reportContent = etNoIncidentreport.text.toString().trim()
            if(reportContent.isEmpty()){
                App.getInstance().showToast("事件说明不能为空！")
            }else{
                if(mPicturePath.isEmpty() || picUrl == null){
                    App.getInstance().showToast("请先选择图片！")
                }else{
                    //提交事件上报
                    uploadInfor(upDataId!!,2,reportContent,picUrl!!, address)
                    // uploadInfor reads clickBot only after its request returns, so setting it
                    // after the call still selects the status-2 follow-up.
                    clickBot =2
                }
            }

        }

        tvNoIncidentreWycl.setOnClickListener {
            val reportContent = etNoIncidentreport.text.toString().trim()
            if(reportContent.isEmpty()){
                App.getInstance().showToast("事件说明不能为空！")
            }else{
                if(mPicturePath.isEmpty() || picUrl == null){
                    App.getInstance().showToast("请先选择图片！")
                }else{
                    //不需要处置
                    clickBot = 1
                    // clickBot is set first, so a successful daily report with eventStatus 1 is
                    // followed by toNoReleaseUpdata with status 1.
                    uploadInfor(upDataId!!,1,reportContent,picUrl!!, address)
                    // Shown as soon as the request is launched, independent of its response.
                    App.getInstance().showToast("处理成功！")
                }
            }

        }
    }

    //初始化图片的显示 recycleview
    private fun initRecycleView(){
        // Four columns with 8dp spacing. setSelectMax(1) matches the picker's maxSelectNum(1).
        val manager =
            FullyGridLayoutManager(
                this,
                4, GridLayoutManager.VERTICAL, false
            )
        rvNoIncidentreport.layoutManager = manager
        val recyclerView1 = rvNoIncidentreport
        recyclerView1.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(this, 8f),
                false
            )
        )
        mAdapter.setSelectMax(1)
        rvNoIncidentreport.adapter = mAdapter

    }
    //高德SDK定位
    private fun initLocation() {

        // The listener and options are set here, but locating begins only after permission is
        // granted in onCreate.
        mLocationClient = AMapLocationClient(this)
        mLocationOption = getDefaultOption()
        /*
     * 设置定位配置及监听
     */
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.setLocationListener(this)

    }


    /**
     * Any non-null fix refreshes address. mapLocation is replaced only when both coordinates are
     * non-zero, so a fix reporting 0.0 keeps the earlier coordinates.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        if(location != null){
            val errCode = location.errorCode
            val city = location.city
            address = location.address // 地址
            if(location.latitude!=0.0&&location.longitude!=0.0){
                mapLocation = location
                if (isLocation){
                    isLocation=false
                }
                Log.e("tag", "====location.latitude=====" + location.latitude + "====location.longitude======" + location.longitude + "====location.city====" + city)
            }
        }
    }

    /**
     * Builds continuous high-accuracy options: a fix every 2000 ms with a reverse-geocoded
     * address, a 30000 ms network timeout, and Wi-Fi scanning and cached fixes allowed.
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        val mOption = AMapLocationClientOption()
        mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy //设置定位模式为高精度模式
        mOption.isGpsFirst = false //设置是否gps优先，只在高精度模式下有效
        mOption.httpTimeOut = 30000 //设置网络请求超时时间
        mOption.interval = 2000 //设置定位间隔
        mOption.isNeedAddress = true //设置是否返回逆地理地址信息
        mOption.isOnceLocation = false //设置是否单次定位
        mOption.isOnceLocationLatest = false //设置是否等待wifi刷新
        // This is a static setter, so the protocol applies to the location SDK as a whole rather
        // than only to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP) //设置网络请求的协议
        mOption.isSensorEnable = false //设置是否使用传感器
        mOption.isWifiScan = true //设置是否开启wifi扫描
        mOption.isLocationCacheEnable = true //设置是否使用缓存定位
        return mOption
    }

    //初始化标题栏
    private fun initTitle(){
        // The right-hand text submits like the second button but never sets clickBot, and it
        // checks the adapter size instead of mPicturePath.
        NoReportTitle.setCenterTitleText("事件上报").setLeftImg(
            resources.getDrawable(
                com.lorrero.android.safecompus.R.drawable.ic_comm_back))
            .setLeftClickListener(View.OnClickListener { finish() })
            .setRightText("提交")
            .setRightTextVisible(true)
            .setRightClickListener{
                val reportContent = etNoIncidentreport.text.toString().trim()
                if(reportContent.isNotEmpty()){
                    // Submission is blocked while the adapter is empty or picUrl is null; picUrl
                    // stays null while the upload in onActivityResult is still running or after it
                    // has failed.
                    if(mAdapter.data.size ==0 || picUrl == null){
                        App.getInstance().showToast("请先选择图片！")
                    }else{
                        //网络请求上传数据
                        if (actionState == 0){
                            // Sends eventStatus 1; because clickBot keeps its value, no follow-up
                            // is posted unless a button set it earlier.
                            uploadInfor(upDataId!!,1,reportContent,picUrl!!, address)

                        }
                    }
                }else{
                    App.getInstance().showToast("反馈说明不能为空！")
                }

            }
    }

    //选择图片的回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 666 is the request code set in onAddPicClickListener; other codes do nothing beyond
            // the super call.
            666 -> {

                // Cancelling leaves the adapter contents and picUrl unchanged.
                if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, "已经取消选择", Toast.LENGTH_LONG).show()
                    return
                }
                /**
                 * 选择结果回调
                 */
                val selectList = PictureSelector.obtainMultipleResult(data)
                /**
                 * 条目选中时从新使用 notifyDataSetChanged 更新数据
                 */
                val weakReference = WeakReference(mAdapter)
                // The adapter gets the new selection before any upload, so the grid shows the
                // image even if the upload later fails.
                if (weakReference.get() != null) {
                    weakReference.get()!!.setList(selectList)
                    weakReference.get()!!.notifyDataSetChanged()
                }
                var img: String = ""
                // img keeps the last item's path, which under single selection is the only image.
                // A null item or empty path returns from the whole method, so no upload happens.
                for (localMedia in selectList) {
                    if (localMedia == null || TextUtils.isEmpty(localMedia.path)) {
                        return
                    }
                    val chooseModel = localMedia.chooseModel
                    var path:String
                    /**
                     * 对裁剪与压缩根据条件进行获取
                     */
                    path = if (localMedia.isCut && !localMedia.isCompressed) {
                        localMedia.cutPath
                    } else if (localMedia.isCompressed || localMedia.isCut && localMedia.isCompressed) {
                        localMedia.compressPath
                    } else {
                        localMedia.path
                    }
                    if (PictureMimeType.isContent(path)
                        && !localMedia.isCut && !localMedia.isCompressed
                    ) {
                        path = Uri.parse(path).toString()
                    }

                    Log.e("tag", "最后的路径为$path")
                    img = path
                }
                if(img.isNotEmpty()){
                    Log.e("tag", "glide=========path====+$img")
                }

                if(img != null) {
                    // The name is stored before the upload starts, so the buttons' image check can
                    // pass while picUrl is still null.
                    mPicturePath = img.substring(img.lastIndexOf("/") + 1, img.length).replace("_", "")
                    Log.e("tag", "=====mPicturePath======$mPicturePath")

                    //压缩图片
                    rxLifeScope.launch(
                        {
                            // Luban leaves files under 50 KB uncompressed. The result is uploaded
                            // as "files", and the upload is retried up to three times, only when
                            // the cause is a ConnectException.
                            val compressResult: File = Luban.with(this@DailyNoIncidentReportingActivity)
                                .load(img)
                                .ignoreBy(50)
                                .get(img)

                            //上传图片
                            val resData =
                                RxHttp.postForm("https://upload.example/api/file/owner/upload")
                                    .addFile("files", File(compressResult.path))
                                    .upload(this, uploadFileAwaitFinish())
                                    .retryIf(maxRetry = 3, retryInterceptFun = { cause -> cause is ConnectException }, block = {

                                        //可以通过RxHttp.getCurrentRetryInfo()获取重试信息，有返回当前重试次数
                                        val retryInfo = RxHttp.getCurrentRetryInfo()
                                        Log.e("retry", "准备进行第${retryInfo?.retryTimes} 次重试")
                                    })
                                    .toClass<String>()
                                    .onError() {
                                        it.printStackTrace()
                                        showErrorToast("完成：${it.errorMsg}")
                                    }
                                    .finally() {
                                    }
                                    .await()
                                    .toString()
                            // The response must be a JSON array whose first element is the URL
                            // string. If parsing fails, picUrl keeps its previous value.
                            picUrl = JSONArray(resData)[0] as String

                        },
                        {

                        },
                        {},
                        {}
                    )
                }


            }
        }
    }
    //事件上报
    private fun toNoReleaseUpdata(bean: EmergencyTypeBean?, dangerType:Int, eventStatus: Int, reportContent: String, picUrl:String?){
        // Posts the second report, reached only from uploadInfor after a daily report succeeds.
        // Images in the adapter are uploaded again, and each response's "uri" is collected into
        // urls. The address is read from the on-screen POI snippet, not from the location client.
        rxLifeScope.launch {
            val gson1 = Gson()
            val gson = Gson()
            val chooseData = mAdapter.data    //图片list数据
            val picList = ArrayList<String>()
            val picList1 = ArrayList<String>()
            picList1.add(picUrl!!)
            val hs = hashMapOf<String, Any?>()
            hs["projectCode"] = "safe-school"
            hs["toDoFinish"]=eventStatus
            when(eventStatus){
                0 -> hs["eventStatus"] =1
                1 -> hs["eventStatus"] =4
            }
            hs["toDoFinish"]=eventStatus
            when(dangerType){
                // A dangerType of 0 omits "type"; the radio group only ever sets 1 or 2.
                0->{}
                else->hs["type"] = dangerType
            }
            val location = mapLocation
            if(location!=null){
                hs["latitude"]=location.latitude
                hs["longitude"]=location.longitude
            }
            hs["eventDescription"]=reportContent
            hs["createTime"]= DateUtil.stampToDate(System.currentTimeMillis())
            if(bean!=null){
                hs["detailType"] = bean.id
                hs["detailTypeDes"] = bean.riskContent
            }
            // A null item or empty path ends the whole coroutine through return@launch, so no
            // report is posted.
            chooseData.forEach { item ->
                //判空
                if (item == null || TextUtils.isEmpty(item.path)) {
                    return@launch
                }
                val chooseModel = item.chooseModel
                var path: String?
                /**
                 * 对裁剪与压缩根据条件进行获取
                 */
                path = when {
                    item.isCut && !item.isCompressed -> {
                        //裁剪切换路径
                        item.cutPath
                    }
                    item.isCompressed || item.isCut && item.isCompressed -> {
                        //压缩或压缩过的
                        item.compressPath
                    }
                    else -> {
                        //原图切换路径
                        item.path
                    }
                }
                if (PictureMimeType.isContent(path) && !item.isCut && !item.isCompressed) {
                    path = Uri.parse(path).toString()
                }
                Log.e("tag", "最后的路径为$path")
                //服务器接口请求
                val url = "https://gateway.example/api/file/safe-school/image/upload.json"
                RxHttp.postForm(url)
                    .addFile("file", File(path))
                    .upload(this) { }
                    .toClass<String>()
                    .await()
                    .let {
                        // Only object responses containing "uri" add an entry; other responses add
                        // nothing to the list.
                        if(it!= null){
                            val asJsonObject = JsonParser.parseString(it).asJsonObject
                            //做字符串判断
                            if(asJsonObject.has("uri")){
                                Log.e("tag","=====asJsonObject.get(\"uri\")======"+ asJsonObject.get("uri"))
                                val toJson = asJsonObject.get("uri")
                                val  str1= toJson.asString
                                picList.add(str1)
                            }
                        }
                    }

            }
            picList.let {
                if(it.size!=0){
                    // Gson turns the list into a JsonArray, so the map serialises urls as a real
                    // array such as ["a","b"]; the key is omitted when no uploads yielded a uri.
                    hs["urls"] = JsonParser.parseString(gson.toJson(it).toString()).asJsonArray
                }
            }
            val tvActionLatLon = findViewById<TextView>(R.id.tvActionLocation)
            // Uses whatever tvActionLocation shows at this moment, which is the first POI snippet
            // of the last accepted search.
            hs["address"]=tvActionLatLon.text.toString().trim()
            val pars= gson1.toJson(hs)
            Log.e("tag","tjsbpar上传的参数："+ pars)
            RxHttp.postJson("https://gateway.example/api/safe/app/toDoAndreportEvent/addReport")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll(pars)
                .toClass<String?>()
                .await()
                .let {
                    // Code 200 shows a message and closes the screen; any other code shows the
                    // server's "message".
                    val asJsonObject = JsonParser.parseString(it).asJsonObject
                    if(asJsonObject.get("code").asInt == 200){
                        showLoading("上报成功！")
                        finish()
                    }else{
                        showErrorToast(asJsonObject.get("message").asString)
                    }
                }
        }
    }
    internal fun uploadInfor(id:String,eventStatus:Int, reportContent:String,picUrl:String,address:String?){
        Log.e("tag","点击了上报！")
        rxLifeScope.launch{
            val gson1 = Gson()
            val gson = Gson()
            val chooseData = mAdapter.data    //图片list数据
            val picList = ArrayList<String>()
            val picList10 = ArrayList<String>()
            picList10.add(picUrl)
            val hs = hashMapOf<String, Any?>()
            hs["id"]=id
            hs["eventStatus"]=eventStatus
            hs["toDoFinish"]=1
            hs["type"] = 3
            hs["occurTime"]= DateUtil.stampToDate(System.currentTimeMillis())
            hs["projectCode"]="safe-school"
            hs["eventDescription"] = reportContent
            chooseData.forEach { item ->
                //判空
                if (item == null || TextUtils.isEmpty(item.path)) {
                    // Ends the coroutine on the first null item or empty path, so nothing is
                    // posted.
                    return@launch
                }
                val chooseModel = item.chooseModel
                var path: String?
                /**
                 * 对裁剪与压缩根据条件进行获取
                 */
                path = when {
                    item.isCut && !item.isCompressed -> {
                        //裁剪切换路径
                        item.cutPath
                    }
                    item.isCompressed || item.isCut && item.isCompressed -> {
                        //压缩或压缩过的
                        item.compressPath
                    }
                    else -> {
                        //原图切换路径
                        item.path
                    }
                }
                if (PictureMimeType.isContent(path) && !item.isCut && !item.isCompressed) {
                    path = Uri.parse(path).toString()
                }
                Log.e("tag", "最后的路径为$path")
                //服务器接口请求
                val url = "https://gateway.example/api/file/safe-school/image/upload.json"
                RxHttp.postForm(url)
                    .addFile("file", File(path))
                    .upload(this) { }
                    .toClass<String>()
                    .await()
                    .let {
                        if(it!= null){
                            val asJsonObject = JsonParser.parseString(it).asJsonObject
                            //做字符串判断
                            if(asJsonObject.has("uri")){
                                Log.e("tag","=====asJsonObject.get(\"uri\")======"+ asJsonObject.get("uri"))
                                val toJson = asJsonObject.get("uri")
                                val  str1= toJson.asString
                                picList.add(str1)
                            }
                        }
                    }
            }
            picList.let{
                if(it.size!=0){
                    // Omitted when no upload returned a uri, as in toNoReleaseUpdata.
                    hs["urls"] = JsonParser.parseString(gson.toJson(it).toString()).asJsonArray
                }
            }
            //上报地址
            //此处用全局高德地图获取的地点
            hs["address"]=address ?: ""
            // The map includes the JsonArray under urls, which Gson writes as a nested array.
            val pars= gson1.toJson(hs)
            Logger.i("par上传的参数："+ pars)
            // The token from UserTokenUtils is sent as the Authorization header.
            RxHttp.postJson("https://gateway.example/api/safe/app/toDoAndreportEvent/addDailyReport")
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll(pars)
                .toClass<String>()
                .await()
                .let {
                    // Code 200 triggers the follow-up chosen by clickBot. Other codes show the
                    // server message, and 401 also clears stored user info and opens
                    // LoginActivity.
                    val asJsonObject = JsonParser.parseString(it).asJsonObject
                    if(asJsonObject.get("code").asInt == 200){
                        if(clickBot==1){
                            toNoReleaseUpdata(emergencyTypeBean,dangerType,1,
                                reportContent,picUrl)
                        }else if(clickBot==2){
                            toNoReleaseUpdata(emergencyTypeBean,dangerType,2,
                                reportContent,picUrl)

                        }
                    }else{
                        App.getInstance().showToast(asJsonObject.get("message").asString)
                        if(asJsonObject.get("code").asInt==401){
                            UserInfoStore.clearUserInfo()
                            ActivityHelper.start(LoginActivity::class.java)
                        }
                    }
                }

        }
    }





    /**
     * Stops updates and releases the location client before the base class teardown.
     */
    override fun onDestroy() {
        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
        super.onDestroy()
    }

    /**
     * Primary-coloured status bar with light text, with content laid out below the bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()
        }
    }
    //初始化地图
    private fun initMap(map: AMap){
        // Hides the zoom buttons, shows the my-location button, and refreshes the location dot
        // every 2000 ms at zoom level 19. The centre marker is added only once the map has loaded,
        // when the camera target can be projected to screen pixels.
        val uiSettings = map.uiSettings//实例化UiSettings类对象
        uiSettings.isZoomControlsEnabled = false //隐藏缩放按钮
        uiSettings.isMyLocationButtonEnabled = true
        val style = MyLocationStyle()
        style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        style.interval(2000)
        map.setMyLocationStyle(style)
        //设置为true表示启动显示定位蓝点
        map.isMyLocationEnabled = true
        //视图地图加载完毕开始执行
        map.setOnMapLoadedListener(object :AMap.OnMapLoadedListener{
            override fun onMapLoaded() {
                addMarkerInScreenCent()
            }
        } )
        map.moveCamera(CameraUpdateFactory.zoomTo(19f))


        //地图相机移动监听
        map.setOnCameraChangeListener(mapChangerListener)
        //地址解析
        mGeocodeSearch = GeocodeSearch(this)
        // Reverse-geocode results are delivered to geocodeSearchListener.
        mGeocodeSearch!!.setOnGeocodeSearchListener(geocodeSearchListener)
    }
    //高德地图回调
    //地图相机移动监听
    private val mapChangerListener =object : AMap.OnCameraChangeListener{
        override fun onCameraChangeFinish(p0: CameraPosition?) {
            // Every finished pan, zoom or locate moves searchPoint to the camera target; p0 is
            // treated as non-null.
            searchPoint = LatLonPoint(p0!!.target.latitude, p0.target.longitude)
            // Starts the chain of reverse-geocode, then POI search, then the tvActionLocation
            // update.
            geoAddress()  //拖动和缩放、点击定位都走
            Logger.e(searchPoint.toString())
        }

        override fun onCameraChange(p0: CameraPosition?) {

        }
    }
    //添加marker到界面中心
    private fun addMarkerInScreenCent(){
        // Projects the camera target to screen pixels and pins the marker to that pixel position,
        // so it stays at the screen centre while the map moves beneath it; the 0.5,0.5 anchor
        // centres the icon on the point.
        val latLng = aMap.cameraPosition.target
        val point = aMap.projection.toScreenLocation(latLng)//经纬度到屏幕坐标
        marker = aMap.addMarker(MarkerOptions().anchor(0.5f, 0.5f)
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.purple_pin)))
        marker.setPositionByPixels(point.x, point.y)
        marker.setZIndex(1f)
    }
    /**
     * 逆编码查询、
     */
    private fun geoAddress() {
        if (searchPoint != null) {
            // Searches within 200 metres of searchPoint. Nothing happens until the first camera
            // change sets searchPoint.
            val query =  RegeocodeQuery(searchPoint, 200.0f, "autonavi")
            mGeocodeSearch!!.getFromLocationAsyn(query)
        }
    }
    private val geocodeSearchListener:GeocodeSearch.OnGeocodeSearchListener =
        object : GeocodeSearch.OnGeocodeSearchListener {
        override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {

        }

        // On success, joins province, city, district and township into one label, stores it as
        // firstItem, and searches POIs in that city. Any other code is shown as a toast.
        override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
            if (p1 == AMapException.CODE_AMAP_SUCCESS) {
                if (p0 != null) {

                   val addressResult =  p0.regeocodeAddress
                    if(addressResult != null && addressResult.formatAddress != null){
                        val province = addressResult.province
                        val city = addressResult.city
                        val district = addressResult.district
                        val address1 = addressResult.township
                        val format: String = province + city + district + address1

                        firstItem = PoiItem("regeo", searchPoint, format, format)
                        Log.e("tag", "====regeocodeAddress====$format==searchPoint==$searchPoint")
                        poiSearch(mSearch, city)
                    }

                }
            } else {
               App.getInstance().showToast("errorCode==> $p1")
            }
        }

    }

    /**
     * 地址查询
     */
    private fun poiSearch(type: String, city: String) {
        //在指定城市内进行周边POI搜索
        mQuery = PoiSearch.Query("", "", city)
        // City-limited query with empty keyword and type, returning page 0 with up to 20 items.
        mQuery!!.setCityLimit(true)
        mQuery!!.pageSize = 20// 设置每页最多返回多少条poiitem
        mQuery!!.pageNum = 0//设置查询页码

        // mQuery is replaced before this check, so a pending result from an earlier search is
        // rejected even when no new search starts.
        if(searchPoint == null) return
        mPoiSearch = PoiSearch(this, mQuery)
        mPoiSearch!!.setOnPoiSearchListener(poiSearchListener)//设置数据返回的监听器
        mPoiSearch!!.bound =
            searchPoint?.let { PoiSearch.SearchBound(it, 1000, true) }//设置周边搜索的中心点以及区域
        mPoiSearch!!.searchPOIAsyn() //开始搜索
    }
    private val poiSearchListener: PoiSearch.OnPoiSearchListener =
        object : PoiSearch.OnPoiSearchListener {
        override fun onPoiSearched(p0: PoiResult?, p1: Int) {
            if (p1 == 1000) {
                // Compares query objects, so only the latest poiSearch's response is applied.
                if (p0 != null && p0.query != null && p0.query == mQuery) { // 是否是同一条
                   mPoiItems = p0.pois
                    if (mPoiItems != null && mPoiItems.size >= 0) {
                        //解析result获取POI信息
                        for(item in p0.pois){

                            Log.e("tag", "====位置====${item.title}=======${item.snippet}")
                        }
                        if (p0.pois.size != 0) {

                            // The nearest POI's snippet becomes the displayed location; an empty
                            // list leaves the previous text in place.
                            tvActionLocation.text = p0.pois[0].snippet
                        }

                        // firstItem is prepended after the label is chosen, so it never affects
                        // the displayed text.
                        mPoiItems.add(0, firstItem)
                    } else {
                        App.getInstance().showToast("搜索无结果")
                    }

                }
            } else {
                App.getInstance().showToast("搜索无结果")
            }
        }
        override fun onPoiItemSearched(p0: PoiItem?, p1: Int) = Unit

    }

}
