/*
 * Builds an incident-report screen where the user writes a description, picks up to four images
 * and submits them along with the device location. onCreate reads the intent extras into fields,
 * sets up the AMap location client and the image grid, then asks for location permissions and
 * starts location updates once they are granted. onLocationChanged fills `location` and `address`,
 * and uploadInfor later copies them into the request map. Picked images come back through
 * onActivityResult, which refreshes the adapter. On submit, uploadInfor uploads each adapter image
 * in turn, collects the returned URIs and posts the JSON report, finishing the screen on code 200.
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
import android.widget.Toast

import androidx.lifecycle.rxLifeScope

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.permissionx.guolindev.PermissionX
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.adapter.GridImageAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.bean.UpPicBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.GlideCacheEngine
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.lorrero.android.safecompus.view.FullyGridLayoutManager

import java.io.File
import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_incidentreporting.*

import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.upload

/**
 * Implements AMapLocationListener so the client built in initLocation delivers its fixes to
 * onLocationChanged.
 */
class DaiDealIncidentReportingActivity : BaseActivity(), AMapLocationListener {
    /**
     * Assigned in initLocation, which must run before any permission callback or onDestroy touches
     * this client.
     */
    lateinit var mLocationClient: AMapLocationClient //声明定位类成员
    lateinit var mLocationOption: AMapLocationClientOption //声明定位相关属性成员
    var picUrl: String? = null
    /**
     * Latest fix whose latitude and longitude are both nonzero; stays null until one arrives, and
     * uploadInfor then sends no coordinates.
     */
    var location: AMapLocation? = null
    /**
     * Report id from the "userupdata" extra; uploadInfor sends it as "id" only when present.
     */
    private var upDataId: String? = null
    /**
     * Comes from getIntExtra with default 0, so a missing extra yields 0 and uploadInfor leaves
     * "type" out of the map.
     */
    private var type: Int? = null
    /**
     * Null when the "userupdataState" extra is missing; uploadInfor then falls back to the number
     * 1.
     */
    private var eventStatus: String? = null
    private var toDofinish: String? = null
    /**
     * Created on first access in initRecycleView; its data list is the selection that the submit
     * checks and uploadInfor read.
     */
    private val mAdapter: GridImageAdapter by lazy {
        GridImageAdapter(
            this,
            onAddPicClickListener
        )
    }
    /**
     * File name of the image uploaded from onActivityResult with underscores removed, e.g. a path
     * ending "/a_b.jpg" gives "ab.jpg".
     */
    private var mPicturePath: String = ""
    /**
     * One-shot flag so the location label shows only the first accepted fix's address.
     */
    private var isLocation: Boolean = true
    /**
     * Set from every non-null callback before the zero-coordinate check, so it can hold an address
     * from a fix that `location` ignored.
     */
    private var address: String? = null
    override fun layoutRes(): Int {
        return R.layout.activity_incidentreporting
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
        }.init()
    }

    /**
     * initLocation has to come before the permission requests because their callbacks call
     * startLocation on mLocationClient.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        //获取上传的条件
        getUpLoadType()
        initLocation()
        initRecycleView()
        // From Android Q on, background location is requested as well, but a coarse grant alone is
        // enough to start updates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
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
                        Toast.makeText(
                            this,
                            "您拒绝了如下权限：" + deniedList,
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
                        mLocationClient.startLocation()
                    } else {
                        Toast.makeText(
                            this,
                            "您拒绝了如下权限：" + deniedList,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                }
        }
        // Wires the two submit buttons; both are validated against the adapter set up above.
        Click()
    }

    private fun getUpLoadType() {
        // getStringExtra returns null for a missing extra, and each field keeps that null.
        upDataId = intent.getStringExtra("userupdata")
        type = intent.getIntExtra("userupdatatype", 0)
        eventStatus = intent.getStringExtra("userupdataState")
        toDofinish = intent.getStringExtra("userupdatatodofinish")
        Log.e("tag", "测试daidealIncident id" + upDataId + "===eventStatus===" + eventStatus)
    }

    /**
     * Four-column grid with 8dp spacing between cells.
     */
    private fun initRecycleView() {
        //上传图片
        val manager = FullyGridLayoutManager(this, 4, FullyGridLayoutManager.VERTICAL, false)
        rvIncidentreport.layoutManager = manager
        rvIncidentreport.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(this, 8f), false
            )
        )
        // Caps the adapter at four images, while the picker itself allows up to ten.
        mAdapter.setSelectMax(4)
        rvIncidentreport.adapter = mAdapter
    }

    private fun initLocation() {
        mLocationClient = AMapLocationClient(getApplicationContext())
        mLocationOption = getDefaultOption()
        mLocationClient.setLocationOption(mLocationOption) //初始化定位参数
        mLocationClient.setLocationListener(this)//设置定位回调监听
    }

    /**
     * High-accuracy mode with address lookup, a 30 s network timeout and a fix every 2000 ms.
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        val mOption = AMapLocationClientOption()
        mOption.setLocationMode(AMapLocationMode.Hight_Accuracy)
        mOption.isGpsFirst = false
        mOption.setHttpTimeOut(30000)
        mOption.interval = 2000
        mOption.isNeedAddress = true
        // Continuous mode, so onLocationChanged keeps firing each interval until onDestroy calls
        // stopLocation.
        mOption.isOnceLocation = false
        mOption.isOnceLocationLatest = false
        // setLocationProtocol is static on the option class, so it applies globally rather than
        // only to mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP)
        mOption.isSensorEnable = false
        mOption.isWifiScan = true
        mOption.isLocationCacheEnable = true
        return mOption
    }

    /**
     * Both buttons run the same checks: trimmed text must be non-empty and the adapter must hold
     * at least one image; only then is the loading dialog shown and uploadInfor called with the
     * current address.
     */
    private fun Click() {
        tvEmIncidentreTjsb.setOnClickListener {
            it?.let {
                val text = etIncidentreport.text.toString().trim()
                // Trimming first means whitespace-only input is rejected as empty.
                if (text.length > 0) {
                    if (mAdapter.getData().size == 0) {
                        showErrorToast("请先选择图片！")
                    } else {
                        showLoading("提交中")
                        uploadInfor(text, address)
                    }
                } else {
                    showErrorToast("事件说明不能为空！")
                }
            }

        }
        tvEmIncidentreWycl.setOnClickListener {
            it?.let {
                val text = etIncidentreport.text.toString().trim()
                if (text.length > 0) {
                    if (mAdapter.getData().size == 0) {
                        App.instance.showToast("请先选择图片！")
                    } else {
                        showLoading("提交中")
                        uploadInfor(text, address)
                    }
                } else {
                    showErrorToast("事件说明不能为空！")
                }
            }
        }
    }

    /**
     * Title bar; the back icon just finishes the activity.
     */
    private fun initTitle() {
        reportTitle.setCenterTitleText("事件上报")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener {
                finish()
            }
    }

    /** 点击添加图片跳转  */
    private val onAddPicClickListener: GridImageAdapter.onAddPicClickListener =
        object : GridImageAdapter.onAddPicClickListener {
            // Opens the gallery for images only and passes the adapter's data as the preselection,
            // so reopening keeps earlier picks; the result returns to onActivityResult.
            override fun onAddPicClick() {
                PictureSelector.create(this@DaiDealIncidentReportingActivity)
                    .openGallery(
                        PictureMimeType.ofImage()
                    )
                    .imageEngine(GlideEngine.createGlideEngine()) // 图片加载引擎
                    .maxSelectNum(10) // 最大选择数量
                    .minSelectNum(1) // 最小选择数量
                    .closeAndroidQChangeWH(true)
                    .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                    .selectionMode(PictureConfig.MULTIPLE) // 单选or多选
                    .loadCacheResourcesCallback(
                        GlideCacheEngine.createCacheEngine()
                    ) // 设置Glide缓存图片
                    .isPreviewImage(true) // 是否可预览图片 true or false
                    .isEnableCrop(true) // 是否裁剪
                    .compressQuality(60) //图片压缩后输出质量 0~ 100
                    .glideOverride(160, 160) //glide 加载宽高
                    .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                    .selectionData(mAdapter.getData()) // 传入已选图片
                    .cutOutQuality(90) // 裁剪输出质量
                    .minimumCompressSize(100) // 小于100kb的图片不压缩
                    .forResult(666)
            }
        }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored here.
        if (requestCode == 666) {
            // 结果回调
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "已经取消选择", Toast.LENGTH_LONG).show()
                return
            }
            // The picker returns the full selection, preselected items included, which replaces
            // the adapter list outright.
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            val weakReference = WeakReference(mAdapter)
            if (weakReference.get() != null) {
                weakReference.get()!!.setList(selectList)
                weakReference.get()!!.notifyDataSetChanged()
            }
            // 例如 LocalMedia 里面返回的path
            // 1.media.getPath(); 原图path
            // 2.media.getCutPath();裁剪后path，需判断media.isCut();切勿直接使用
            // 3.media.getCompressPath();压缩后path，需判断media.isCompressed();切勿直接使用
            // 如果同时开启裁剪和压缩，则取压缩路径为准因为是先裁剪后压缩
            var path = ""
            // After the loop, path holds the resolved path of the last item only, and that single
            // file is what gets uploaded below.
            for (media in selectList) {
                if (media == null || TextUtils.isEmpty(media.path)) {
                    // A null item or one with an empty path ends the whole callback, so no upload
                    // starts.
                    return
                }
                val chooseModel = media.chooseModel
                // Compressed wins over cut because cropping runs before compression; e.g.
                // isCut=true and isCompressed=true selects compressPath, and isCut=true alone
                // selects cutPath.
                path =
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
                // Content-URI handling applies only to untouched originals, since cut and
                // compressed outputs are written to file paths.
                if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                    path = Uri.parse(path).toString()
                }
                Log.e(
                    "tag",
                    "最后的路径为" + path
                )
            }
            if (path != null && path.length > 0) {
                Log.e(
                    "tag","glide=========path====+"+ path
                )
            }
            if (path != null) {
                // Takes the text after the last slash; with no slash, lastIndexOf gives -1 and the
                // whole path is kept.
                var lastIndex = path.lastIndexOf("/")
                var index = path.length
                var substring = path.substring(lastIndex + 1, index)
                mPicturePath = substring.replace("_", "")
                Log.e(
                    "tag", "=====mPicturePath======" + mPicturePath
                )
                // rxLifeScope ties the upload to this activity's lifecycle, and the second lambda
                // turns any thrown error into a toast.
                rxLifeScope.launch({
                    val list = RxHttp.postForm(
                        "https://backend.example/api/file/safe-school/image/upload.json"
                    )
                        .addFile(
                            "file",  //和服务端参数匹配
                            File(path)
                        )
                        .upload(this@launch) {
                            //同时，当前大小和总大小
                            val currentProgress = it.progress
                            val currentSize = it.currentSize
                            val totalSize = it.totalSize

                            //可用作更新UI
                            if (currentProgress == 100) {
                                App.instance.showToast("图片上传成功！")
                            }
                        }
                        .toClass<String>().await()
                    //使用asJsonObject方法转为JsonObject对象
                    list?.let {
                        //外层
                        val parse = JsonParser.parseString(list)
                        val asJsonObject = parse.asJsonObject
                        //内层
                        if (asJsonObject.has("uri")) {
                            Log.e(
                                "tag", "=====asJsonObject.get(\"uri\")======" + asJsonObject.get(
                                    "uri"
                                )
                            )
                            val picUri = asJsonObject.get("uri").asString
                            val upPicBean = UpPicBean(picUri, mPicturePath)
                            picSecList.add(upPicBean)
                        }
                    }
                }, { App.instance.showToast(it.msg) })
            }
        }
    }

    /**
     * Receives one UpPicBean per successful upload from onActivityResult; entries are only ever
     * appended here.
     */
    var picSecList: MutableList<UpPicBean> = mutableListOf<UpPicBean>()

    /** 上传已选图片后组装事件参数并提交上报  */
    private fun uploadInfor(text: String, address: String?) {
        Log.e("tag", "点击了上报！")
        rxLifeScope.launch({
            val gson = Gson()
            val mGson = Gson()
            // The keys put into this map become the top-level fields of the posted JSON body.
            val map: MutableMap<String, Any> = HashMap()
            val picList: MutableList<String> = ArrayList()
            upDataId?.let {
                map["id"] = it
            }
            //projectCode安全产品编码
            val projectCode = "safe-school"
            map["projectCode"] = projectCode

            // A missing extra sends the number 1 and a present one sends the string as given, e.g.
            // "2"; the JSON type of eventStatus therefore depends on the caller.
            if (eventStatus != null) {
                map["eventStatus"] = eventStatus!!
            } else {
                map["eventStatus"] = 1
            }
            // Same fallback as eventStatus: string when the extra is present, number 1 otherwise.
            if (toDofinish != null) {
                map["toDoFinish"] = toDofinish!!
            } else {
                map["toDoFinish"] = 1
            }
            // 0 is getIntExtra's default for a missing extra, so "type" is left out in that case.
            if (type != 0) {
                map["type"] = type!!
            }
            // Reads the field once so all three coordinate values come from the same fix even if a
            // new callback lands meanwhile.
            val curLocation = location
            if (curLocation != null) {
                map["currentLatitude"] = curLocation.latitude
                map["currentLongitude"] = curLocation.longitude
                map["currentAddress"] = curLocation.address
            }
            //eventDescription
            map["eventDescription"] = text
            // Uploads run one after another in adapter order, so picList keeps the order in which
            // images are shown.
            for (media in mAdapter.getData()) {
                if (media == null || TextUtils.isEmpty(media.path)) {
                    // One bad item aborts the whole coroutine, so no report is posted.
                    return@launch
                }
                // Same path choice as in onActivityResult: compressPath if compressed, cutPath if
                // only cut, otherwise the original path.
                var path: String =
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
                if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                    path = Uri.parse(path).toString()
                }
                Log.e(
                    "tag",
                    "最后的路径为" + path
                )
                var responseImage = RxHttp.postForm(
                    "https://backend.example/api/file/safe-school/image/upload.json"
                )
                    .addFile(
                        "file",  //和服务端参数匹配
                        File(path)
                    )
                    .upload(this@launch) {
                        val currentProgress = it.progress
                        val currentSize = it.currentSize
                        val totalSize = it.totalSize
                    }
                    .toClass<String>().await()
                // An upload reply without "uri" adds nothing, so picList can end up shorter than
                // the selection.
                responseImage?.let {
                    //外层
                    val parse = JsonParser.parseString(responseImage)
                    val asJsonObject = parse.asJsonObject
                    //内层
                    if (asJsonObject.has("uri")) {
                        Log.e(
                            "tag",
                            "=====asJsonObject.get(\"uri\")======" + asJsonObject.get("uri")
                        )
                        val picUri = asJsonObject.get("uri").asString
                        picList.add(picUri)
                    }
                }
            }
            // Serialising the list and parsing it back gives a JsonArray, which Gson writes as a
            // nested array; with no URIs the "urls" key is left out.
            if (picList.size != 0) {
                val picToJson = gson.toJson(picList).toString()
                val parse = JsonParser.parseString(picToJson)
                val asJsonArray = parse.asJsonArray
                map["urls"] = asJsonArray
            }
            // Copies the emergency type extra as "buttonCode" only when it was passed in.
            if (intent.getStringExtra("userupdatatodoemergencytypevalue") != null) {
                val stringExtra =
                    intent.getStringExtra("userupdatatodoemergencytypevalue")!!
                map["buttonCode"] = stringExtra
            }
            // Uses the address passed in by Click, which comes from onLocationChanged and is
            // separate from currentAddress.
            address?.let {
                map["address"] = it
            }
            val par = mGson.toJson(map)
            Log.e(
                "tag", "addIncidentAllReport+\"par上传的参数：" + par
            )
            // Sends the serialised map as the JSON body, with the user token in the Authorization
            // header.
            val response =
                RxHttp.postJson("https://backend.example/api/safe/app/toDoAndreportEvent/addIncidentAllReport")
                    .addHeader(
                        "Authorization",
                        UserTokenUtils().getHeadUserToken()
                    )
                    .addAll(par)
                    .toClass<String>()
                    .await()
            // The reply must be a JSON object with an integer "code"; a parse failure throws into
            // the error lambda below.
            val parse = JsonParser.parseString(response)
            val asJsonObject = parse.asJsonObject
            val code = asJsonObject.get("code").asInt
            // On 200 the dialog closes, an "isRefresh" event is posted on LiveEventBus so
            // subscribers reload, and the screen finishes.
            if (code == 200) {
                dismissLoading()
                showSuccessToast("上报成功！")
                LiveEventBus.get<String>("isRefresh").post("isRefresh")
                finish()
            } else {
                dismissLoading()
                // On any other code the server's "message" is shown, so the reply must carry that
                // field as well.
                val message = asJsonObject.get("message").asString
                showErrorToast(message)
                val code = asJsonObject.get("code").asInt
                // 401 clears the stored user info and opens the login screen.
                if (code == 401) {
                    UserInfoStore.clearUserInfo()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        }, {
            // Catches network errors, parse failures and any other exception from the coroutine,
            // and always closes the dialog.
            dismissLoading()
            showErrorToast("上报失败，请重试！")
        })
    }

    /**
     * Called by the location client every interval while updates run.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        if (location != null) {
            val errorCode = location.errorCode
            val city = location.city
            address = location.address

            // A zero latitude or longitude is treated as a failed fix, so `location` keeps the
            // previous value.
            if (location.latitude == 0.0 || location.longitude == 0.0) {
                return
            }
            this.location = location
            // Only the first accepted fix writes the label; later fixes update the fields
            // silently.
            if (isLocation) {
                tvIncidentreLocation.text = location.address
                isLocation = false
            }
            Log.e(
                "tag", "====location.latitude=====" + location.latitude + "====location.longitude======" +
                    location.longitude + "====location.city====" + city
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops updates before releasing the client, which must not be used after onDestroy.
        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
    }

    /**
     * Repeats the permission check each time the activity comes back to the foreground, so updates
     * start once access has been granted, for example after a return from system settings.
     */
    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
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
                        Toast.makeText(
                            this,
                            "您拒绝了如下权限：" + deniedList,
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
                        mLocationClient.startLocation()
                    } else {
                        Toast.makeText(
                            this,
                            "您拒绝了如下权限：" + deniedList,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                }
        }
    }
}
