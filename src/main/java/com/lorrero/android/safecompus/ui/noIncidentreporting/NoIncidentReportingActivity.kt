/*
 * Runs an incident report screen that gathers a typed description, one picked image and the
 * device's reverse-geocoded address, then posts them as one report. onCreate asks for location
 * permissions and starts continuous AMap updates only if granted, then wires the image grid and
 * both buttons. Picking an image returns through onActivityResult, which fetches upload
 * credentials, sends the file to the storage bucket and stores the resulting URL in picUrl. The
 * submit button only calls uploadInfor once picUrl is set, sending it along with the latest
 * address the location listener wrote.
 */
package com.lorrero.android.safecompus.ui.noIncidentreporting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import com.lorrero.android.safecompus.view.FullyGridLayoutManager
import java.io.File
import java.lang.ref.WeakReference
import rxhttp.toClass
import com.lorrero.android.safecompus.model.api.msg
import rxhttp.toOkResponse
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.upload

/**
 * Acts as its own AMapLocationListener, so initLocation registers this instance and fixes arrive
 * in onLocationChanged.
 */
class NoIncidentReportingActivity : BaseActivity(), AMapLocationListener {

    /**
     * Assigned only inside initLocation, which runs only after permission is granted, so code
     * outside that path must check isInitialized before touching it.
     */
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption
    /**
     * Overwritten on every non-null fix, even one with zero coordinates; it stays null until the
     * first fix, and uploadInfor then sends an empty string instead.
     */
    private var address: String? = null

    override fun layoutRes(): Int = R.layout.activity_no_incidentreporting

    override fun initImmersionBar() {
        ImmersionBar.with(this).run {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
        }.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        //申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q on, background location is requested too, but coarse location alone
            // is enough to start locating, so a denied background permission still lets the
            // address be filled.
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted || grantedList.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // initLocation must run before startLocation because it is what assigns
                        // mLocationClient.
                        initLocation()
                        mLocationClient.startLocation()
                    } else {
                        Toast.makeText(this, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
        } else {
            // Below Q every requested permission must be granted; a partial grant only shows a
            // toast listing the denied ones.
            PermissionX.init(this)
                .permissions(

                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        initLocation()
                        mLocationClient.startLocation()
                    } else {
                        Toast.makeText(this, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
        }
        // These run right away, while the permission callback may fire later, so the form works
        // even if location never starts.
        initRecycleView()
        onClick()
    }

    /**
     * Sets up both buttons; each checks the trimmed description first, then that the grid holds an
     * image, and shows an error toast on the first check that fails.
     */
    private fun onClick() {
        findViewById<TextView>(R.id.tvNoIncidentreTjsb).setOnClickListener {
            val et = findViewById<EditText>(R.id.etNoIncidentreport)
            val string = et.text.toString()
            if (string.trim().isNotEmpty()) {
                // A selected image is not enough: picUrl is set only after the bucket upload
                // succeeds, so submitting while the upload is still in flight shows the
                // not-finished toast instead.
                if (mAdapter.data.size != 0) {
                    val url = picUrl
                    if (url != null) {
                        showLoading("提交中")
                        // Source type 2 is the only value this screen sends; the address may still
                        // be null if no fix has arrived yet.
                        uploadInfor(2, url, address)
                    } else {
                        showErrorToast("图片尚未上传完成！")
                    }
                } else {
                    showErrorToast("请先选择图片！")
                }


            } else {
                showErrorToast("事件说明不能为空！")
            }

        }
        // After the same two checks this button only shows a success toast and closes the screen;
        // it makes no network call here.
        findViewById<TextView>(R.id.tvNoIncidentreWycl).setOnClickListener {
            val et = findViewById<EditText>(R.id.etNoIncidentreport)
            val string = et.text.toString()
            if (string.trim().isNotEmpty()) {
                if (mAdapter.data.size != 0) {
                    showLoading("提交中")

                    showSuccessToast("处理成功！")
                    finish()
                } else {
                    showErrorToast("请先选择图片！")
                }

            } else {
                showErrorToast("事件说明不能为空！")
            }

        }
    }


    /**
     * 图片选择
     */
    private val mAdapter: GridImageAdapter by lazy {
        // Lazy creation matters here: onAddPicClickListener is declared further down, so an
        // eagerly created adapter would receive that field before it was assigned.
        GridImageAdapter(this, onAddPicClickListener)

    }
    /**
     * Lays out a four-column grid with 8dp spacing and caps the adapter at one image, matching the
     * selector's maxSelectNum of 1.
     */
    private fun initRecycleView() {
        val manager = FullyGridLayoutManager(
            this,
            4,
            GridLayoutManager.VERTICAL, false
        )
        findViewById<RecyclerView>(R.id.rvNoIncidentreport).layoutManager = manager
        findViewById<RecyclerView>(R.id.rvNoIncidentreport).addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(this, 8f), false
            ))

        // With the cap at 1, the adapter's add cell is what triggers onAddPicClick while no image
        // is chosen.
        mAdapter.setSelectMax(1)


        findViewById<RecyclerView>(R.id.rvNoIncidentreport).adapter = mAdapter
        mAdapter

    }

    /**
     * Opens the gallery for a single image with cropping and compression on, so results usually
     * carry a cut or compressed path; the adapter's current data is passed back in as the
     * preselection.
     */
    private val onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            // 进入相册
            PictureSelector.create(this@NoIncidentReportingActivity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .closeAndroidQChangeWH(true)//如果图片有旋转角度则对换宽高,默认为true
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())// 如果视频有旋转角度则对换宽高,默认为false
                .selectionMode(PictureConfig.SINGLE)
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .isPreviewImage(true)// 是否可预览图片
                .isEnableCrop(true)// 是否裁剪
                .isCompress(true)// 是否压缩
                .compressQuality(60)
                .glideOverride(160, 160)// 显示大小 px
                .freeStyleCropEnabled(true)
                .selectionData(
                    mAdapter.getData()
                )
                .cutOutQuality(90)// 裁剪输出质量 默认100
                .minimumCompressSize(100)
                .forResult(666)// 请求码

        }
    }
    /**
     * Starts true and is cleared by the first fix whose latitude and longitude are both non-zero.
     */
    private var isLocation: Boolean = true
    /**
     * Builds the client with getDefaultOption and registers this activity as its listener; it does
     * not start locating, the caller does.
     */
    private fun initLocation() {
        //初始化client
        mLocationClient = AMapLocationClient(this)
        mLocationOption = getDefaultOption()
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        // 设置定位监听
        mLocationClient.setLocationListener(this)
    }

    /**
     * The guard covers the case where permissions were refused and the client was never created;
     * stopping before destroying ends the two-second updates.
     */
    override fun onDestroy() {
        if (::mLocationClient.isInitialized) {
            mLocationClient.stopLocation()
            mLocationClient.onDestroy()
        }
        super.onDestroy()
    }
    /**
     * Called on every update (every 2000 ms per the options); the address comes from reverse
     * geocoding because setNeedAddress is true.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        if (location != null) {
            var errorCode = location.getErrorCode();
            var city = location.getCity();

            address = location.getAddress();
            // A 0.0 latitude and longitude is treated as no real position, so only the log and
            // isLocation depend on it, not address.
            if (location.getLatitude() != (0.0) && location.getLongitude() != (0.0)) {
                if (isLocation) {

                    isLocation = false;
                }
                Log.e(
                    "tag",
                    "====location.latitude=====" + location.latitude + "====location.longitude======" + location.getLongitude() + "====location.city====" + city
                )
            }
        }
    }
    /**
     *默认的定位参数
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        // Options for continuous high-accuracy locating: network timeout 30000 ms, interval 2000
        // ms, reverse-geocoded address requested, with Wi-Fi scanning and cached fixes allowed.
        var mOption = AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // setLocationProtocol is a static call, so it affects every AMapLocationClient in the
        // process, not just this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }
    private fun initTitle() {
        // The back arrow simply finishes the activity; the location client is then released in
        // onDestroy.
        findViewById<DefaultTopTitleBarWhite>(R.id.NoReportTitle).setCenterTitleText("事件上报")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener {
                finish()
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            666 -> {
                // Cancelling the picker leaves the adapter and picUrl as they were and skips any
                // upload.
                if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, "已经取消选择", Toast.LENGTH_LONG).show()
                    return
                }
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                val adapterRef = WeakReference(mAdapter)
                if (adapterRef.get() != null) {
                    // The new selection replaces the adapter's list, so the grid shows the picked
                    // image before its upload finishes.
                    adapterRef.get()!!.setList(selectList)
                    adapterRef.get()!!.notifyDataSetChanged()
                }
                // With one image allowed, the loop runs once; any null item or empty path returns
                // before any upload starts.
                var path = ""
                for (media in selectList) {
                    if (media == null || TextUtils.isEmpty(media.path)) {
                        return
                    }
                    val chooseModel = media.chooseModel
                    //如果是裁剪过的。则上传裁剪的图片
                    path = if (media.isCut && !media.isCompressed) {
                        // 裁剪过
                        media.getCutPath()
                    } else if (media.isCompressed || media.isCut && media.isCompressed) {
                        // 取压缩路径为准
                        media.getCompressPath()
                    } else {
                        // 原图
                        media.getPath()
                    }
                    // Only an untouched original can still be a content URI; edited outputs are
                    // file paths.
                    if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                        path = Uri.parse(path).toString()
                    }
                    Log.e("tag", "最后的路径为" + path)
                }
                if (path.isNotEmpty()) {
                    Log.e("tag", "glide=========path====+" + path)

                }
                // The upload name is the text after the last slash with underscores removed, e.g.
                // "/x/IMG_01.jpg" becomes "IMG01.jpg"; with no slash, lastIndexOf gives -1 and the
                // whole path is kept.
                val index = path.lastIndexOf("/")
                val replace = path.substring(index + 1, path.length).replace("_", "")
                mPicturePath = replace
                Log.e("tag", "=====mPicturePath======" + mPicturePath)


                // rxLifeScope ties the coroutine to the activity's lifecycle; the second lambda
                // handles any thrown error, and the empty start and end lambdas do nothing.
                rxLifeScope.launch({
                    var authResule = RxHttp.get("https://gateway.example/api/aliyun/getAuth")
                        .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                        .toClass<PicAuth>()
                        .await()
                    // On 200 the credentials feed a form post; the object key is the returned dir
                    // plus mPicturePath, and the same pair later builds picUrl.
                    if (authResule.code == 200) {
                        RxHttp.postForm("https://oss.example")
                            .add("name", mPicturePath)
                            .add("key", authResule.result.dir + mPicturePath)
                            .add("policy", authResule.result.policy)
                            .add("OSSAccessKeyId", authResule.result.accessid)
                            .add("success_action_status", 200)
                            .add("callback", authResule.result.callback)
                            .add("signature", authResule.result.signature)
                            .addFile("file", File(path))//添加一个文件
                            .upload(this) {//带进度监听
                                val progress = it.progress//当前进度 0-100
                                val currentSize = it.currentSize //当前已上传的字节大小
                                val totalSize = it.totalSize  //要上传的总字节大小
                            }
                            .toOkResponse()
                            .await()
                            .use { response ->
                                // picUrl is set only once the bucket accepts the upload.
                                if (response.isSuccessful) {
                                    // Built from the same dir and name as the upload key, so the
                                    // stored URL points at the object just sent.
                                    picUrl = "http://oss.example/" + authResule.result.dir + mPicturePath
                                    App.instance.showToast("图片上传成功！")//请求成功
                                }
                            }
                    } else if (authResule.code == 401) {
                        // A 401 clears all three stored user records and opens the login screen;
                        // picUrl stays unset.
                        App.instance.showToast(authResule.message)
                        UserInfoStore.clearUserInfo()
                        UserInfoDetailsStore.clearUserInforDetails()
                        UserDataIdStore.clearDataId()
                        ActivityHelper.start(LoginActivity::class.java)
                    }
                }, {
                    // Network failures and exceptions thrown in the body, such as from await, end
                    // up here as a toast.
                    App.instance.showToast("错误：" + it.message + it.cause)
                }, {

                }, {

                })

            }


        }


    }
    /**
     * Holds the URL from the last successful upload; it is the gate the submit button checks.
     */
    var picUrl: String? = null
    var mPicturePath: String = ""
    /**
     * Sends one report as JSON and reads the reply as a raw string, checking its "code" field
     * itself instead of mapping it to a class.
     */
    private fun uploadInfor(eventSourceType: Int, picUrl: String, address: String?) {
        Log.e("tag", "点击了上报！")
        rxLifeScope.launch({
            val gson = Gson()
            val gson2 = Gson()
            val array = ArrayList<String>()
            array.add(picUrl)
            val map = HashMap<String, Any>()
            map.put("projectCode", "safe-school")
            map.put("eventSourceType", eventSourceType)
            map.put(
                "urls",
                JsonParser.parseString(gson.toJson(array)!!).asJsonArray
            )
            map.put("address", address ?: "")
            // The description is read from the field again at send time and trimmed, so edits made
            // after tapping submit are included.
            map.put("eventDescription", findViewById<EditText>(R.id.etNoIncidentreport).text.toString().trim())
            val json = gson2.toJson(map)
            Logger.i("par上传的参数：" + json!!)
            var result = RxHttp
                .postJson("https://gateway.example/api/safe/app/toDoAndreportEvent/addReport")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(
                    json!!
                )
                .toClass<String>()
                .await()
            // If the reply is not a JSON object or has no "code", parsing or asInt throws and the
            // error lambda below runs.
            val jsonObject = JsonParser.parseString(result).asJsonObject
            val asJsonObject = jsonObject
            val get = asJsonObject.get("code")
                .asInt


            if (get == 200) {
                // On success the screen closes without calling dismissLoading; only the failure
                // paths dismiss it.
                App.instance.showToast("上报成功！")
                finish()
                if (UserDataIdStore.getUserDataId()!!.isEmpty() && UserInfoDetailsStore.getUserInforDetails() != null) {
                    val d = UserInfoDetailsStore.getUserInforDetails()!!.id.length


                }


            } else {
                // A non-200 code dismisses the loading dialog and shows the server's "message"
                // text, leaving the form open so the user can retry.
                dismissLoading()
                App.instance.showToast(
                    asJsonObject.get("message").asString
                )

            }
        }, {
            // Errors from the request or from parsing are shown through the msg extension after
            // the loading dialog is dismissed.
            dismissLoading()
            App.instance.showToast(it.msg)
        })
    }
}
