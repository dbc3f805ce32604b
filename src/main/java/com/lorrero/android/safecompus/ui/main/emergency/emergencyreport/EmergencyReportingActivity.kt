/*
 * Runs an event-report screen: it tracks the device location, lets the user pick and crop one
 * image, uploads that image to an object-storage bucket, and then posts a JSON report to the
 * gateway. Location callbacks keep overwriting address. The image result in onActivityResult first
 * fetches an upload credential, then posts the file as a form, and only then sets mPicturePath and
 * picUrl. The two submit buttons read that shared state and call uploadInfor. The location client
 * has to be created in initLocation before the permission callbacks start it and before onDestroy
 * stops it.
 */
package com.lorrero.android.safecompus.ui.main.emergency.emergencyreport

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.engine.CacheResourcesEngine
import com.luck.picture.lib.engine.ImageEngine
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
import com.lorrero.android.safecompus.model.bean.PicAuth
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.DateUtil
import com.lorrero.android.safecompus.utils.GlideCacheEngine
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.lorrero.android.safecompus.view.FullyGridLayoutManager
import kotlinx.android.synthetic.main.activity_no_incidentreporting.*
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import java.io.File
import rxhttp.toClass
import rxhttp.toOkResponse
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.upload

/**
 * 事件上报
 */
class EmergencyReportingActivity : BaseActivity() ,AMapLocationListener{
    /**
     * Latest reverse-geocoded address from onLocationChanged, rewritten on every callback (about
     * every 2 s); it is null until the first one arrives.
     */
    private var address:String?=null
    /**
     * Lazy because onAddPicClickListener is declared further down and is initialized after this
     * property; building the adapter on first use in initRecycleView, inside onCreate, sees the
     * listener already set.
     */
    private val mAdapter by lazy { GridImageAdapter(this, onAddPicClickListener) }
    /**
     * Assigned only in initLocation; the permission callbacks and onDestroy use it, so reading it
     * before initLocation runs throws UninitializedPropertyAccessException.
     */
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption
    /**
     * Read from the "userupdatatype" extra with a default of 0; uploadInfor sends it as "type"
     * only when it is nonzero.
     */
    private var type = 0
    override fun layoutRes(): Int = R.layout.activity_no_incidentreporting
    /**
     * Event id from the "userDailyUpData" extra; both submit handlers dereference it with !!, so
     * submitting without the extra throws.
     */
    private var upDataId : String?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置标题栏
        initTitle()
        getUpLoadType() // 拿上报的id
        // Must run before the permission request below, whose grant callback calls
        // mLocationClient.startLocation().
        initLocation()
        type = intent.getIntExtra("userupdatatype",0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and later, background location is requested too, and a grant of coarse
            // location alone is enough to start tracking. Below that, both coarse and fine must be
            // granted.
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted || grantedList.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        mLocationClient.startLocation()
                    } else {
                        Toast.makeText(this, "您拒绝了如下权限：$deniedList", Toast.LENGTH_SHORT).show() }
                }
        } else {
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        mLocationClient.startLocation()
                    } else {
                        Toast.makeText(this, "您拒绝了如下权限：$deniedList", Toast.LENGTH_SHORT).show() }
                }
        }
        // 图片选择
        initRecycleView()
        // Wires both submit buttons; each one needs non-blank text and an uploaded image.
        onClick()
    }

    private fun getUpLoadType() {
        // Null when the extra is absent.
        upDataId = intent.getStringExtra("userDailyUpData")
    }

    private fun onClick() {

        tvNoIncidentreTjsb.setOnClickListener {
            // The text is trimmed first, so input made only of whitespace counts as empty and gets
            // the "cannot be empty" toast.
            val incidentConText = etNoIncidentreport.text.toString().trim()
            if (incidentConText.isNotEmpty()){
                // mPicturePath is set before the upload runs and picUrl only once the upload is
                // accepted, so both are checked before submitting.
                if (mPicturePath.isEmpty() || picUrl == null){
                    showToast(App.instance,"请先选择图片！")
                }else{
                    uploadInfor(upDataId!!,2,incidentConText,picUrl!!,address)
                    // finish() runs right after launching the report, so the activity can be gone
                    // before the result arrives; the request itself runs non-cancellable, so it
                    // is still sent.
                    finish()
                }
            }else{
                showToast(App.instance,"事件说明不能为空！")
            }

        }
        // Same checks as the other button, but sends eventStatus 1 and shows the success toast
        // right away, before the server has answered.
        tvNoIncidentreWycl.setOnClickListener {
            val incidentConText = etNoIncidentreport.text.toString().trim()
            if (incidentConText.isNotEmpty()){
                if (mPicturePath.isEmpty() || picUrl == null){
                    showToast(App.instance,"请先选择图片！")
                }else{
                    uploadInfor(upDataId!!,1,incidentConText,picUrl!!,address)
                    showToast(App.instance,"处理成功！")
                    finish()
                }
            }else{
                showToast(App.instance,"事件说明不能为空！")
            }
        }
    }


    /**
     * A four-column grid with 8 dp gaps and no outer edge spacing; setSelectMax(1) keeps a single
     * image cell.
     */
    private fun initRecycleView() {
        //拍照选择图片
        val manager= FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        rvNoIncidentreport.layoutManager = manager
        rvNoIncidentreport.addItemDecoration(
            GridSpacingItemDecoration(
                4, ScreenUtils.dip2px(
                    this,
                    8f
                ), false
            )
        )
        // 单张图片
        mAdapter.setSelectMax(1)
        rvNoIncidentreport.adapter = mAdapter
    }

    /**
     * 高德地图定位
     */
    private fun initLocation() {

        // Created with the activity as context; listener and options are attached before any
        // startLocation call.
        mLocationClient = AMapLocationClient(this)
        //初始化定位参数
        mLocationOption = getDefaultOption()

        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //设置定位监听
        mLocationClient.setLocationListener(this)

    }

    private var isLocation: Boolean = true

    /**
     * address is updated for any non-null result, including one whose errorCode reports a failure.
     * The coordinate check below only decides whether to log and clear isLocation.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        if (location != null) {
            val errCode = location.errorCode
            val city = location.city
            address = location.address
            // A latitude and longitude of 0.0 are treated as no fix.
            if (location.latitude != 0.0 && location.longitude != 0.0) {
                if (isLocation) {
                    isLocation = false
                }
                Log.e("tag", "====location.latitude=====" + location.latitude + "====location.longitude======" + location.longitude + "====location.city====" + city)
            }
        }
    }

    /**
     * 默认的定位参数
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        // Continuous high-accuracy tracking every 2000 ms with address lookup, so callbacks keep
        // arriving until onDestroy stops the client.
        val mOption = AMapLocationClientOption()
        //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

        //可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.isGpsFirst = false

        //可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.httpTimeOut = 30000

        //可选，设置定位间隔。默认为2秒
        mOption.interval = 2000

        //可选，设置是否返回逆地理地址信息。默认是true
        mOption.isNeedAddress = true

        //可选，设置是否单次定位。默认是false
        mOption.isOnceLocation = false

        //可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        mOption.isOnceLocationLatest = false

        //可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS)

        //可选，设置是否使用传感器。默认是false
        mOption.isSensorEnable = false

        //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.isWifiScan = true

        //可选，设置是否使用缓存定位，默认为true
        mOption.isLocationCacheEnable = true
        // setLocationProtocol above is a static call on the option class, so it sets the protocol
        // globally rather than on mOption.
        return mOption
    }

    private fun initTitle() {
        // The back arrow just finishes the activity, dropping any picked image or typed text.
        NoReportTitle.setCenterTitleText("事件上报")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener { finish() }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private val onAddPicClickListener: GridImageAdapter.onAddPicClickListener =  GridImageAdapter.onAddPicClickListener {
        // Opens an image-only gallery with exactly one pick, cropping and compression enabled. The
        // current adapter data is passed in so the existing pick shows as selected. The result
        // returns to onActivityResult under request code 666.
        PictureSelector.create(this@EmergencyReportingActivity)
            .openGallery(PictureMimeType.ofImage()) //相册 media.PictureMimeType.ofAll()、video.ofVideo()、image.ofImage()
            .imageEngine(GlideEngine.createGlideEngine() as ImageEngine)
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .closeAndroidQChangeWH(true)
            .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
            .selectionMode(1) // 多选 or 单选
            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine() as CacheResourcesEngine?)
            .isPreviewImage(true)// 是否可预览图片
            .isEnableCrop(true)
            .compressQuality(60)
            .glideOverride(160, 160) // 长宽
            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
            .selectionData(mAdapter.data) // 是否传入已选图片
            .cutOutQuality(90) // 裁剪输出质量 默认100
            .minimumCompressSize(100) // 小于100kb的图片不压缩
            .forResult(666) //结果回调onActivityResult code

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 666 matches forResult in onAddPicClickListener; any other request code is ignored here.
        if (requestCode == 666){
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "已经取消选择", Toast.LENGTH_LONG).show()
            } else {
                // The adapter shows the new selection before the upload starts, so a failed upload
                // still leaves the thumbnail visible.
                val selectList = PictureSelector.obtainMultipleResult(data)
                mAdapter.setList(selectList)
                mAdapter.notifyDataSetChanged()
                // With one image allowed, path ends as that item's path. A null item or an item
                // with an empty path returns early, so mPicturePath and picUrl keep their previous
                // values.
                var path = ""
                for (media in selectList) {
                    if (media == null || TextUtils.isEmpty(media.path)) {
                        return
                    }
                    media.chooseModel
                    //这里只取了裁剪、原图、压缩后的地址，
                    // 其实你可以根据PictureSelectionConfig.getInstance()的配置自由选择
                    path = if (media.isCut && !media.isCompressed) {
                        // 裁剪过
                        media.cutPath
                    } else {
                        // Example: a cropped image that was also compressed at quality 60 takes
                        // compressPath; cropped only takes cutPath; neither takes the original
                        // path.
                        if (media.isCompressed || media.isCut && media.isCompressed) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            media.compressPath
                        } else {
                            // 原图
                            media.path
                        }
                    }
                    path =
                        if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                            Uri.parse(path).toString()
                        } else {
                            path
                        }
                    Log.e("tag", "最后的路径为" + path)
                }
                if (path.isNotEmpty()) {
                    Log.e("tag", "glide=========path====+$path")
                }
                //上传图片
                if (path != null) {
                    // Keeps the text after the last slash and drops underscores; for example,
                    // ".../IMG_0001.jpg" becomes "IMG0001.jpg". With no slash, lastIndexOf gives
                    // -1, so the whole path is kept.
                    val lastIndexOf = path.lastIndexOf("/")
                    val length = path.length
                    mPicturePath = path.substring(lastIndexOf + 1, length)
                    mPicturePath = mPicturePath.replace("_","")
                    Log.e("tag", "=====mPicturePath======$mPicturePath")
                    // Runs on the activity's lifecycle scope. The second lambda turns any
                    // exception from either request into an error toast; the last two lambdas are
                    // empty.
                    rxLifeScope.launch(
                            {   //获取上传凭证
                                // The credential supplies the directory, policy, access id,
                                // callback and signature, which become the fields of the bucket's
                                // form upload.
                                val auth = RxHttp
                                    .get("https://gateway.example/api/aliyun/getAuth")
                                    .addHeader("Authorization",UserTokenUtils().getHeadUserToken())
                                    .toClass<PicAuth>()
                                    .await()
                                // Only 200 and 401 are handled; any other code gives no toast and
                                // leaves picUrl unchanged.
                                if (auth.code == 200) {
                                    // The object key is dir plus the cleaned file name; for
                                    // example, dir "report/" with "IMG0001.jpg" gives
                                    // "report/IMG0001.jpg". success_action_status 200 asks the
                                    // bucket to reply 200 on success.
                                    RxHttp.postForm("https://oss-bucket.example")
                                        .add("name", mPicturePath)
                                        .add("key", auth.result.dir+mPicturePath)
                                        .add("policy", auth.result.policy)
                                        .add("OSSAccessKeyId",auth.result.accessid)
                                        .add("success_action_status",200)
                                        .add("callback",auth.result.callback)
                                        .add("signature",auth.result.signature)
                                        .addFile("file", File(path))
                                        .upload(this) { progress ->

                                            val data = progress.currentSize    //当前上传数据大小
                                            val total = progress.totalSize       //上传总数据大小
                                            val progres = progress.progress    //当前上传进度
                                        }

                                        .toOkResponse()
                                        .await()
                                        .use { response ->
                                            // picUrl is set only once the bucket accepts the upload.
                                            if (response.isSuccessful) {
                                                //上传成功后的路径
                                                picUrl = "https://oss-bucket.example/"+auth.result.dir+mPicturePath
                                                // picUrl above is built from the same dir and file
                                                // name as the upload key, so it points at the object
                                                // just stored.
                                                showToast(App.instance, "图片上传成功！")
                                            }
                                        }

                                } else if (auth.code == 401) {
                                    //跳转登录页
                                    showToast(App.instance, auth.message)
                                    // An expired login clears the stored user and opens the login
                                    // screen; this activity is not finished.
                                    UserInfoStore.clearUserInfo()
                                    ActivityHelper.start(LoginActivity::class.java)
                                }
                            },
                            {   throwable ->
                                showToast(App.instance, "错误：${throwable.message}${throwable.cause}")
                            },
                            {

                            },
                            {

                            }
                        )

                }

            }

        }
    }

    /**
     * Null until an upload succeeds. A later pick keeps the previous URL until its own upload
     * succeeds.
     */
    var picUrl :String? = null
    /**
     * 上报用户处理事项
     */
    private fun uploadInfor(id:String,eventStatus:Int,eventDescription:String,picUrl:String,address: String?) {
        Log.e("tag","点击了上报！")
        rxLifeScope.launch {
            val gson = Gson()
                val gsonPhoto = Gson()
                val photo = ArrayList<String>()
                photo.add(picUrl)
                val upEvent = HashMap<String,Any>()
                upEvent["id"] = id
                upEvent["eventStatus"] = eventStatus
                upEvent["toDoFinish"] = 1
                // occurTime is the time of submission, not the time of the location fix or the
                // image.
                upEvent["occurTime"] = DateUtil.stampToDate(System.currentTimeMillis())
                upEvent["projectCode"] = "safe-school"
                upEvent["eventDescription"] = eventDescription
                if(type !=0){
                    upEvent["type"] = type
                }
                // The photo list is serialized and parsed back into a JsonArray, so "urls" is
                // written as a one-element JSON array rather than a quoted string.
                upEvent["urls"] = JsonParser.parseString(gsonPhoto.toJson(photo).toString()).asJsonArray
                // address stays null until the first location callback, so submitting before a
                // fix, or after the location permission is denied, leaves the field out.
                address?.let { upEvent["address"] = it }
                val upjson = gson.toJson(upEvent)
                Logger.i("par上传的参数："+upjson)
            val result = withContext(NonCancellable) {
                RxHttp.postJson("https://gateway.example/toDoAndreportEvent/addIncidentReport")
                .addHeader("Authorization",UserTokenUtils().getHeadUserToken())
                .addAll(upjson)
                .toClass<String>()
                .await()
            }
            // The reply is read as a JSON object with a numeric "code"; 200 means success.
            val json =JsonParser.parseString(result).asJsonObject
            if (json["code"].asInt == 200){
                showToast(App.instance,"上报成功！")
                finish()
            } else {
                showToast(App.instance,json["message"].asString)
                // As with the upload credential, 401 clears the stored user and opens the login
                // screen.
                if (json["code"].asInt == 401){
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }

    }

    override fun initImmersionBar() {
        // Colors the status bar with colorPrimary and uses light status-bar text;
        // fitsSystemWindows keeps content below the bar.
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }
    /**
     * Cleaned file name of the last picked image; it is set before its upload starts and stays
     * empty until the first pick.
     */
    private var mPicturePath: String = ""

    override fun onDestroy() {
        // Continuous mode keeps locating until stopped, so the client is stopped and released
        // before super.onDestroy().
        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
        super.onDestroy()
    }


}
