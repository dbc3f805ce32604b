/*
 * Lets the user write an incident description, pick and crop one image, and report it together
 * with the device's current street address. onCreate reads the event id from the intent, builds a
 * continuous location client, and asks for location permissions; location starts only after they
 * are granted. A picked image comes back through onActivityResult. The image is uploaded as a form
 * using credentials fetched first, and the resulting URL is stored in picUrl. The submit button
 * requires a description, a selected image and a non-null picUrl before uploadInfor posts the JSON
 * report. Location callbacks keep address current and show the first valid fix once.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal.daidealreport

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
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
import com.lorrero.android.safecompus.model.bean.PicAuth
import com.lorrero.android.safecompus.model.store.UserDataIdStore
import com.lorrero.android.safecompus.model.store.UserInfoDetailsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.GlideCacheEngine
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.lorrero.android.safecompus.view.FullyGridLayoutManager
import kotlinx.android.synthetic.main.activity_no_incidentreporting.*
import java.io.File
import java.lang.ref.WeakReference
import rxhttp.toClass
import rxhttp.toOkResponse
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.upload

/**
 * The activity is its own AMapLocationListener: initLocation registers this, so fixes from
 * mLocationClient arrive in onLocationChanged.
 */
class DaiDealNoIncidentReportingActivity: BaseActivity(),AMapLocationListener {
    /**
     * Both are assigned in initLocation, which onCreate calls before the permission callback can
     * use mLocationClient; onDestroy also assumes they are set.
     */
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption

    /**
     * Overwritten by every non-null location callback, even one with zero coordinates; the report
     * sends an empty string while it is still null.
     */
    private var address: String? =null
    /**
     * Comes from the "userupdata" intent extra; the report includes it as "id" only when it is
     * non-null.
     */
    private var upDataId: String? =null
    /**
     * Stays null until the upload progress reaches 100; the submit button refuses to send while it
     * is null.
     */
    var picUrl: String? = null
    /**
     * Lazy so the adapter is built on first use in initRecycleView, after onAddPicClickListener
     * (declared below) has been initialized; eager creation here would pass it a null listener.
     */
    private val mAdapter: GridImageAdapter by lazy {
        //实例化
        GridImageAdapter(this, onAddPicClickListener)
    }
    //图片选择点击事件
    private val onAddPicClickListener =
        GridImageAdapter.onAddPicClickListener {

            // Opens the selector for exactly one image with cropping and compression; the result
            // returns to onActivityResult under request code 666, and selectionData pre-marks
            // whatever the grid already holds.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                .maxSelectNum(1) // 最大图片选择数量 int
                .minSelectNum(1) // 最小选择数量 int
                .closeAndroidQChangeWH(true) //如果裁剪后的图片与原图不同宽高比，设置这个属性为true 会自动纠正
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .selectionMode(
                    PictureConfig.SINGLE
                )//PictureConfig.SINGLE or PictureConfig.MULTIPLE
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .isPreviewImage(true)
                .isEnableCrop(true)
                .compressQuality(60)
                .glideOverride(160, 160)
                .freeStyleCropEnabled(true)
                .selectionData(mAdapter.data) //缓存所有选择图片
                .cutOutQuality(90)
                .minimumCompressSize(100) // 压缩图片大小
                .forResult(666)
        }
    /**
     * File name of the chosen image with underscores removed, e.g. "/sdcard/a/IMG_0001.jpg"
     * becomes "IMG0001.jpg"; it is used both as the form name and as the storage key suffix.
     */
    var mPicturePath:String =""
    /**
     * True until the first fix with nonzero coordinates writes its address into tvActionLocation.
     */
    private var isLocation=true
    override fun layoutRes(): Int {
        return R.layout.activity_no_incidentreporting
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)//使用该属性,必须指定状态栏颜色
            statusBarDarkFont(false)
            init()
        }
    }

    /**
     * initLocation must run before the permission requests, because their grant callbacks call
     * startLocation on mLocationClient.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        getUpLoadType()
        initLocation()
        // On Android Q and later, background location is requested too, and location starts if
        // everything is granted or coarse location alone is; below Q, both permissions must be
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionX.init(this@DaiDealNoIncidentReportingActivity)
                .permissions(
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted || grantedList.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        //成功回调、
                        //开启定位
                        mLocationClient.startLocation()
                    } else {
                        Toast.makeText(
                            this@DaiDealNoIncidentReportingActivity,
                            "您拒绝了如下权限：$deniedList",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
        } else {
            PermissionX.init(this@DaiDealNoIncidentReportingActivity)
                .permissions(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        //成功回调、
                        //开启定位
                        mLocationClient.startLocation()
                    } else {
                        Toast.makeText(
                            this@DaiDealNoIncidentReportingActivity,
                            "您拒绝了如下权限：$deniedList",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
        }
        initRecycleView()
        onClick()
    }

    /**
     * Reads the event id that uploadInfor later sends as "id".
     */
    private fun getUpLoadType() {
        val intentGuanli = intent
        upDataId = intentGuanli.getStringExtra("userupdata")

        Log.e("tag","测试daidealIncident id"+upDataId)

    }

    private fun onClick() {
        // Checks run in order: non-empty trimmed description, then an image in the grid, then a
        // finished upload; only then is the report sent with eventSourceType 2.
        tvNoIncidentreTjsb.setOnClickListener {
            val trim = etNoIncidentreport.text.toString().trim()
            if (trim.length>0){
                if (mAdapter.data.size==0){
                    showErrorToast("请先选择图片！")
                }else if (picUrl == null){
                    showErrorToast("图片上传中，请稍候！")
                }else{
                    showLoading("提交中")
                    uploadInfor(2,trim,picUrl!!,address)
                }
            }else{
                showErrorToast("事件说明不能为空！")
            }
        }
        // This button checks only the description and the image, then shows a success toast and
        // closes the screen without sending any request.
        tvNoIncidentreWycl.setOnClickListener {
            val trim = etNoIncidentreport.text.toString().trim()
            if (trim.length>0){
                if (mAdapter.data.size==0){
                    showErrorToast("请先选择图片！")
                }else{
                    dismissLoading()
                    showSuccessToast("处理成功！")
                    finish()
                }
            }else{
                showErrorToast("事件说明不能为空！")
            }
        }
    }


    /**
     * A four-column grid with 8dp spacing; setSelectMax(1) keeps the adapter to a single picture,
     * matching maxSelectNum(1) in the selector.
     */
    private fun initRecycleView() {
        //提交图片
        val mManager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        rvNoIncidentreport.layoutManager = mManager
        rvNoIncidentreport.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(this, 8f), false
            )
        )
        mAdapter.setSelectMax(1)
        rvNoIncidentreport.adapter = mAdapter
    }


    /**
     * Only configures the client and registers the listener; nothing starts here, since
     * startLocation is called from the permission callbacks.
     */
    private fun initLocation() {
        //初始化定位
        mLocationClient = AMapLocationClient(this)
        //初始化AMapLocationClientOption对象
        mLocationOption = getDefaultOption()
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //设置定位回调监听
        mLocationClient.setLocationListener(this)
        // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
        // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
        // 在定位结束后，在合适的生命周期调用onDestroy()方法
        // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除

    }

    /**
     * address is stored before the coordinate check, so a fix with zero coordinates still replaces
     * it, while the on-screen label changes only once.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        if (location != null){
            val errorCode = location.errorCode
            val latitude = location.latitude
            val longitude = location.longitude
            val city = location.city
            address = location.address
            // A latitude or longitude of exactly 0.0 is treated as no fix.
            if (latitude != 0.0&&longitude!=0.0){
                //只在第一次定位成功时显示地址
                if (isLocation){
                    tvActionLocation.text = location.address
                    isLocation=false
                }

                Log.e("tag","====location.latitude====="+latitude+"====location.longitude======"+longitude+"====location.city===="+city)
            }
        }
    }
    /**
     * The client is stopped and released before super.onDestroy; stopLocation runs even when
     * permission was denied and location never started.
     */
    override fun onDestroy() {
        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
        super.onDestroy()
    }

    /**
     * Builds continuous high-accuracy location every 2000 ms with reverse geocoding turned on,
     * which is what fills location.address for the label and the report.
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        val mOption = AMapLocationClientOption()
        mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy //可选，设置定位模式为高精度模式
        /*
        * 设置是否优先返回GPS定位结果，如果30秒内GPS没有返回定位结果则进行网络定位
        * 注意：只有在高精度模式下的单次定位有效，其他方式无效
        */mOption.isGpsFirst = false //可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.httpTimeOut = 30000 //可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.interval = 2000 //可选，设置定位间隔。默认为2秒
        mOption.isNeedAddress = true //可选，设置是否返回逆地理地址信息。默认是true
        mOption.isOnceLocation = false //可选，设置是否单次定位。默认是false
        mOption.isOnceLocationLatest = false //可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // setLocationProtocol is called on the class, not on mOption, so it is a static setting
        // rather than part of this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP) //可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.isSensorEnable = false //可选，设置是否使用传感器。默认是false
        mOption.isWifiScan = true //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.isLocationCacheEnable = true //可选，设置是否使用缓存定位，默认为true
        return mOption
    }

    /**
     * The title bar's back arrow closes the screen the same way as the system back button.
     */
    private fun initTitle() {
        NoReportTitle.setCenterTitleText("事件上报").setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener(View.OnClickListener {
                finish()
            })


    }

    /**
     * 666 matches forResult(666) in the selector listener; any result code other than
     * RESULT_CANCELED is treated as a successful pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            666 -> when (resultCode) {
                Activity.RESULT_CANCELED -> Toast.makeText(this, "已经取消选择", Toast.LENGTH_LONG).show()
                else -> {
//                    图片、视频、音频选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回五种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();为true时才有值
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();为true时才有值
                    // 4.media.getOriginalPath()); media.isOriginal());为true时才有值
                    // 5.media.getAndroidQToPath();为Android Q版本特有返回的字段，但如果开启了压缩或裁剪还是取裁剪或压缩路径；注意：.isAndroidQTransform 为false 此字段将返回空
                    // 如果同时开启裁剪和压缩，则取压缩路径为准因为是先裁剪后压缩
                    val localMedia = WeakReference<GridImageAdapter>(mAdapter).get()?.apply {
                        // Replacing the adapter list makes mAdapter.data non-empty, which both
                        // buttons check before they proceed.
                        setList(selectList)
                        notifyDataSetChanged()
                    }
                    // After the loop, imagePath holds the last item's path; with maxSelectNum(1)
                    // there is one item.
                    var imagePath = ""
                    var uri_QToPath: Uri
                    for (media in selectList) {
                        if (media == null || TextUtils.isEmpty(media.path)) {
                            // This return leaves onActivityResult entirely, so no file name is
                            // derived and no upload starts.
                            return
                        }
                        // The compressed path wins whenever compression happened, since cropping
                        // runs before compression; the cut path is used only when the image was
                        // cropped but not compressed, and otherwise the original path is used.
                        imagePath =
                            if (media.isCut && !media.isCompressed) {
                                // 裁剪过
                                media.cutPath
                            } else if (media.isCompressed || media.isCut && media.isCompressed) {
                                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                                media.compressPath
                            } else {
                                // 原图
                                media.path
                            }
                        // A content URI string that was neither cropped nor compressed is parsed
                        // and turned back into a string, so imagePath keeps the URI form.
                        if (PictureMimeType.isContent(imagePath)
                            && !media.isCut && !media.isCompressed) {
                            uri_QToPath = Uri.parse(imagePath)
                            imagePath = uri_QToPath.toString()
                        }
                        //在Android Q中，图片、视频、音频等文件保存，无需进行请求存储权限
                        Log.e("tag", "最后的路径为$imagePath")
                        // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩

                    }
                    if (imagePath.length > 0) {
                        Log.e("tag", "glide=========path====+$imagePath")
                    }
                    // lastIndexOf returns -1 when there is no slash, so substring(0, length) keeps
                    // the whole string as the name.
                    val lastindex = imagePath.lastIndexOf("/")
                    val allLength = imagePath.length
                    val substring = imagePath.substring(lastindex + 1, allLength).replace("_", "")
                    mPicturePath = substring
                    Log.e("tag", "=====mPicturePath======" + mPicturePath)

                    //获取上传凭证后把图片上传到OSS
                    rxLifeScope.launch({
                        // Fetches upload credentials with the user's token; result.dir, policy,
                        // accessid, callback and signature fill the form fields below.
                        val awaitPicAuth = RxHttp.get("https://gateway.example/api/aliyun/getAuth")
                            .addHeader("Authorization", UserTokenUtils().headUserToken)
                            .toClass<PicAuth>().await()
                        if (awaitPicAuth.code == 200) {
                            // The form's key is dir plus mPicturePath, the same suffix later used
                            // to build picUrl, so the stored URL points at the uploaded object.
                            val upload = RxHttp.postForm("https://files.example")
                                .add("name",mPicturePath)
                                .add("key", awaitPicAuth.result.dir + mPicturePath)
                                .add("policy", awaitPicAuth.result.policy)
                                .add("OSSAccessKeyId", awaitPicAuth.result.accessid)
                                .add("success_action_status", 200)
                                .add("callback", awaitPicAuth.result.callback)
                                .add("signature", awaitPicAuth.result.signature)
                                .addFile("file", File(imagePath))
                                .upload(this) { progress ->
                                    val p = progress.progress
                                    val currentSize = progress.currentSize
                                    val totalSize = progress.totalSize
                                    // picUrl is assigned inside the progress callback once
                                    // progress reports 100, rather than after the response is
                                    // awaited.
                                    if (p == 100) {
                                        picUrl =
                                            "http://files.example/" + awaitPicAuth.result.dir + mPicturePath
                                        showToast(App.getInstance(),"图片上传成功！")
                                    }
                                }.toOkResponse().await()
                        } else if (awaitPicAuth.code == 401) {
                            // On 401, all three user stores are cleared and the login screen
                            // opens; any other non-200 code does nothing.
                            showToast(App.getInstance(),awaitPicAuth.message)
                            UserInfoStore.clearUserInfo()
                            UserInfoDetailsStore.clearUserInforDetails()
                            UserDataIdStore.clearDataId()
                            ActivityHelper.start(LoginActivity::class.java)
                        }

                    }, {
                        // Any exception in the credential request or the upload ends here and
                        // shows its message and cause.
                        showToast(App.getInstance(),"错误："+it.message+it.cause)
                    }, {
                    }, {
                    })
                }
            }
            else -> {
            }
        }
    }

    //日常生活处置 上报
    private fun uploadInfor(
        type: Int,
        sbsm:String,
        picurl:String,
        address:String?
    ) {
        Log.e("tag","点击了上报！")
        // Builds a map of projectCode, eventSourceType, optional id, eventDescription, urls and
        // address, serializes it with Gson and posts it with the user's token.
        rxLifeScope.launch({
            val gson = Gson()
            val gsonUrls = Gson()
            val listUrls = mutableListOf<String>()
            // The extra is appended to the path as is; a missing extra is inserted as the text
            // "null" by the string template.
            val postUrl = "https://gateway.example/api/safe/app/toDoAndreportEvent${intent.getStringExtra("userupdatatodoemergencynormal")}"
            listUrls.add(picurl)
            //创建JSONObject对象,添加key-value对
            val jsondata = HashMap<String, Any>()
            jsondata.put("projectCode", "safe-school")
            jsondata.put("eventSourceType", type)
            //事件id
            upDataId?.let { jsondata.put("id", it) }
            jsondata.put("eventDescription", sbsm)
            // The single URL is turned into a JsonArray, so "urls" is serialized as a one-element
            // array instead of a string.
            val parse = JsonParser.parseString(gsonUrls.toJson(listUrls))
            jsondata.put("urls", parse.asJsonArray)
            jsondata.put("address",address ?: "")
//                等待回调返回数据
            val jsonStr = gson.toJson(jsondata)
            Logger.i("par上传的参数：$jsonStr")
            // The response is read as a raw string and parsed by hand, so only the "code" and
            // "message" fields are used.
            val result = RxHttp.postJson(postUrl)
                .addHeader("Authorization", UserTokenUtils().headUserToken)
                .addAll(jsonStr)
                .toClass<String>()
                .await()
            // The loading dialog closes before the response is parsed, so it closes whether the
            // report succeeds or fails.
            dismissLoading()
            //根据 code 值做 成功 或 失败
            val parseJson = JsonParser.parseString(result)
            val asJsonObject = parseJson.asJsonObject
            // On code 200, a toast is shown and the screen finishes.
            if (asJsonObject.get("code").asInt == 200) {
                showToast(App.getInstance(),"上报成功！")
                finish()
                if (UserDataIdStore.getUserDataId()!!.isEmpty()&&UserInfoDetailsStore.getUserInforDetails()!=null){
                    UserInfoDetailsStore.getUserInforDetails()!!.id.length
                }

            } else {
                showToast(App.getInstance(),asJsonObject.get("message").asString)
                // On 401, only UserInfoStore is cleared before the login screen opens, unlike the
                // upload path, which clears three stores.
                if (asJsonObject.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            // Catches any exception thrown in the block, including a response body that is not a
            // JSON object or lacks "code".
            dismissLoading()
            showErrorToast("上报失败，请重试！")
        })

    }
}
