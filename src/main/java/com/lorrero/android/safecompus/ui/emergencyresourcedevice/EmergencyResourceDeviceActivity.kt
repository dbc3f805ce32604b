/*
 * Reports the condition of one emergency device. The device record is looked up by an id passed in
 * the intent, the user picks a time, an address and a normal or abnormal state, and the user takes
 * photos. Each photo is uploaded as soon as the camera returns, and the returned uri is stored
 * against its local file name. On submit, finishAndChecked matches the adapter's current photos to
 * those stored uris. It then merges the location from LiveEventBus and the looked-up device record
 * into one JSON body and posts it with the user token.
 */
package com.lorrero.android.safecompus.ui.emergencyresourcedevice

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.GridLayoutManager

import com.amap.api.location.AMapLocation
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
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
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.adapter.GridImageAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.UpPicBean
import com.lorrero.android.safecompus.model.bean.UuidEmergencyBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.DateUtil
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.lorrero.android.safecompus.utils.GlideCacheEngine
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.utils.GpsUtils
import com.lorrero.android.safecompus.utils.QRCodeParseUtils
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.lorrero.android.safecompus.view.FullyGridLayoutManager

import kotlinx.android.synthetic.main.activity_emergency_resource_device.*

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Date

import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.upload

/**
 * 应急设备上报
 */
class EmergencyResourceDeviceActivity : BaseActivity() {

    /**
     * Filled only by a successful getUuIdSingle response; when present, finishAndChecked uses it
     * to override latitude, longitude and address.
     */
    private var uuidEmergencyBean: UuidEmergencyBean? = null
    private var dailyId: String? = null
    private var typeSixe: String? = null
    /**
     * The value 1 means normal and 2 means abnormal; it is sent unchanged as equipmentStatus and
     * is switched by the radio group in onClick.
     */
    private var isNormal = 1
    override fun layoutRes(): Int = R.layout.activity_emergency_resource_device

    /**
     * Holds the last non-null location delivered on the "location" event channel; it stays null
     * until one arrives, and then the current-position fields are left out of the report.
     */
    private var mapLocation: AMapLocation? = null
    override fun initImmersionBar() {
        ImmersionBar.with(this).run {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        initRecycleView()
        onClick()
        // The device lookup runs only when the intent carries this id. finishAndChecked later
        // reads the same extra with a non-null assertion, so submitting without it throws.
        if (intent.getStringExtra("uploadactionEmUid") != null) {
            Log.e("tag","====UPLOADACTIONEmREUID====" + intent.getStringExtra("uploadactionEmUid"))
            getUuIdSingle(intent.getStringExtra("uploadactionEmUid")!!)
        }
        if (intent.getStringExtra("uploadCamaroId") != null) {
            dailyId = intent.getStringExtra("uploadCamaroId")
        }
        if (intent.getStringExtra("typesix") != null) {
            typeSixe = intent.getStringExtra("typesix")
        }

        // Shows an already captured photo from a local file path, with the launcher icon used both
        // while loading and if the load fails.
        if (intent.getStringExtra("uploadCamaro") != null) {
            val localPath = intent.getStringExtra("uploadCamaro")
            Log.e("tag", "=====localPath=====" + localPath)
            Glide.with(this)
                .load(File(localPath!!))
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .centerCrop()
                .into(ivEmResourceDevice)
        }

        // Observing with this activity as lifecycle owner ties delivery to the screen's lifecycle,
        // and a null event never clears a location received earlier.
        LiveEventBus.get("location", AMapLocation::class.java).observe(this,
            { location: AMapLocation? ->
                if(location!=null){
                    mapLocation=location
                }
            })
    }

    /**
     * Opens the camera in multi-select mode with cropping and compression enabled. The adapter's
     * current items are passed in as the existing selection, and the result returns through
     * onActivityResult with request code 666.
     */
    private val onAddPicClickListener: GridImageAdapter.onAddPicClickListener =
        object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                PictureSelector.create(this@EmergencyResourceDeviceActivity)
                    .openCamera(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                    .maxSelectNum(4) // 最大图片选择数量
                    .minSelectNum(1) // 最小选择数量
                    .closeAndroidQChangeWH(true)
                    .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                    .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选
                    .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                    .isPreviewImage(true)
                    .isCamera(true)
                    .isEnableCrop(true)
                    .compressQuality(60)
                    .freeStyleCropEnabled(true)
                    .selectionData(mAdapter.data)
                    .cutOutQuality(90) // 裁剪输出质量
                    .minimumCompressSize(100)
                    .forResult(666)
            }
        }

    /**
     * Lays the photo grid out in four columns with 8dp gaps between cells.
     */
    private fun initRecycleView() {
        val manager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        rvUploadERCamaro.layoutManager = manager
        val spacing = ScreenUtils.dip2px(this, 8f)
        rvUploadERCamaro.addItemDecoration(GridSpacingItemDecoration(4, spacing, false))
        // The extra value "2" raises the limit to 100; any other value leaves the adapter's own
        // default; no extra sets the limit to 4.
        if (intent.getStringExtra("isShowFileAndCamaro") != null) {
            if (intent.getStringExtra("isShowFileAndCamaro") == "2") {
                mAdapter.selectMax = 100
            }
        } else {
            mAdapter.selectMax = 4
        }
        rvUploadERCamaro.adapter = mAdapter
    }

    /**
     * Validation in the submit handler runs in order: location services on, time chosen, address
     * not blank, at least one uploaded photo. Only the first failing check is reported.
     */
    private fun onClick() {
        //是否正常
        rgEmActionState.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                //正常
                R.id.rbEmActionNormal -> {
                    isNormal = 1
                }
                //不正常
                R.id.rbEmActionUnNormal -> {
                    isNormal = 2
                }
            }

        }
        //选择上报时间
        llRecSelectTime.clickWithTrigger {
            // The chosen date is formatted by DateUtil.stampToDate into the time label;
            // finishAndChecked later sends that label text as occurTime.
            TimePickerBuilder(this) { date: Date, v: View? ->
                Log.e("tag", "===== getTime(date)=====" + date.time)
                tvSelectUpTime.text = DateUtil.stampToDate(date.time)
            }.isDialog(true)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("请选择时间")
                .build()
                .show()
        }
        //提交上报设施
        tvSubmitEmDevice.setOnClickListener {
            val deviceDesc = etUploadEmDevice.text.toString()
            // Submission is refused whenever location services are off, whatever the state of the
            // other fields.
            if(GpsUtils.isOPen(this)){
                if (isNormal == 1) {
                    val selectTime = tvSelectUpTime.text.toString()
                    if (selectTime.trim().isEmpty()) {
                        showErrorToast("请先选择上报时间!")
                    } else {
                        val address = etEmRecLocation.text.toString()
                        if (address.trim().isEmpty()) {
                            showErrorToast("上报地点不能为空!")
                        } else {
                            // The check uses picSecList, which fills only after an upload
                            // succeeds, so photos that were selected but never uploaded do not
                            // count.
                            if (picSecList.isEmpty()) {
                                showToast(App.instance, "请先上传图片！")
                            } else {
                                finishAndChecked()
                            }

                        }
                    }
                } else if (isNormal == 2) {
                    // The abnormal branch repeats the same checks as the normal branch.
                    val selectTime = tvSelectUpTime.text.toString()
                    if (selectTime.trim().isEmpty()) {
                        showErrorToast("请先选择上报时间!")
                    } else {
                        val address = etEmRecLocation.text.toString()
                        if (address.trim().isEmpty()) {
                            showErrorToast("上报地点不能为空!")
                        } else {
                            if (picSecList.isEmpty()) {
                                showToast(App.instance, "请先上传图片！")
                            } else {
                                // Both outcomes of this check call finishAndChecked, so typeSixe
                                // does not change what gets submitted.
                                if (typeSixe != null) {
                                    finishAndChecked()
                                } else {
                                    finishAndChecked()
                                }
                            }

                        }
                    }
                }
            }else{
                showToast(App.instance,"请手动开启定位按钮后重试！")
            }
        }
    }

    /**
     * Uses the uploadTitle extra as the centre title when it is present, otherwise a fixed title;
     * the back icon closes the screen in both cases.
     */
    private fun initTitle() {
        if (intent.getStringExtra("uploadTitle") != null) {
            emergencyResourceDeviceTitle.setCenterTitleText(intent.getStringExtra("uploadTitle")!!)
                .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back)).setLeftClickListener {
                    finish()
                }
        } else {
            emergencyResourceDeviceTitle.setCenterTitleText("应急设备上报")
                .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back)).setLeftClickListener {
                    finish()
                }
        }

    }


    /**
     * The lazy delegate creates the adapter on first use in initRecycleView, after
     * onAddPicClickListener above has been initialised.
     */
    private val mAdapter: GridImageAdapter by lazy { GridImageAdapter(this, onAddPicClickListener) }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            666 -> {
                // A result code of 0 is Activity.RESULT_CANCELED, so only a toast is shown and
                // nothing is uploaded.
                if (resultCode == 0) {
                    Toast.makeText(this, "已经取消选择", Toast.LENGTH_LONG).show()
                } else {
                    // 图片、视频、音频选择结果回调
                    val selectList: List<LocalMedia>? =
                        PictureSelector.obtainMultipleResult(data)
                    // The adapter is replaced with the full new selection before any upload, so
                    // the grid shows photos even if their uploads later fail.
                    val refresh = WeakReference(mAdapter)
                    if (refresh.get() != null) {
                        refresh.get()!!.setList(selectList)
                        refresh.get()!!.notifyDataSetChanged()
                    }
                    // Each pass overwrites path, so after the loop it holds the resolved path of
                    // the last selected item only, and only that image is decoded and uploaded. A
                    // null item or an item with an empty path ends the whole handler through
                    // return.
                    var path: String? = ""
                    for (media in selectList!!) {
                        if (media == null || TextUtils.isEmpty(media.path)) {
                            return
                        }
                        val type: Int = media.chooseModel
                        // A photo that is cropped but not compressed uses its crop output; any
                        // compressed photo uses the compressed file; otherwise the original path
                        // is used.
                        path = if (media.isCut && !media.isCompressed) {
                            // 裁剪过
                            media.cutPath
                        } else if (media.isCompressed || media.isCut && media.isCompressed) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            media.compressPath
                        } else {
                            // 原图
                            media.path
                        }
                        path = if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                            Uri.parse(path).toString();
                        } else {
                            path
                        }
                        Log.e("tag", "最后的路径为" + path)
                    }
                    if (path!!.isNotEmpty()) {
                        Log.e("tag", "glide=========path====+" + path)
                    }

                    //进行二维码解析
                    val mPicturePath = path!!.substring(path.lastIndexOf("/") + 1, path.length).replace("_","")
                    Log.e("tag", "=====mPicturePath======" + mPicturePath)
                    // The QR decode result is only logged and does not affect the report.
                    val syncDecodeQRCode = QRCodeParseUtils.syncDecodeQRCode(path)
                    Log.e("tag", "====syncDecodeQRCode=====" + syncDecodeQRCode)
                    Log.e("tag", "======syncDecodeQRCode=====" + syncDecodeQRCode)

                    //上传图片
                    rxLifeScope.launch({
                        val s = RxHttp.postForm("http://api.example/api/file/safe-school/image/upload.json")
                            .addFile("file", File(path)).upload(this, {
                                val progress = it.progress //当前进度
                                val currentSize = it.currentSize //当前已上传的字节大小
                                val totalSize = it.totalSize //要上传的总字节大小
                            }).toClass<String>().await()
                        // The body is parsed as a JSON object. Only a response with a "uri" member
                        // adds an entry, pairing that uri with the local key so submit can find
                        // it.
                        s?.let {
                            showToast(App.instance, "图片上传成功！")
                            val elementString = JsonParser.parseString(s)
                            val asJsonObject = elementString.asJsonObject
                            if (asJsonObject.has("uri")) {
                                Log.e("tag", "=====asJsonObject.get(\"uri\")======" + asJsonObject.get("uri"))
                                val uri = asJsonObject.get("uri").asString
                                val upPicBean = UpPicBean(uri,mPicturePath)
                                picSecList.add(upPicBean)
                            }

                        }
                    }, {
                        showToast(App.instance, "${it.message}")
                    })
                }
            }
        }

    }

    //上传的图片集合
    var picSecList: MutableList<UpPicBean> = mutableListOf<UpPicBean>()

    /**
     * Builds and posts the report. Photo urls come from the intent's uploadCamaroUri first, then
     * from the uploads whose local key matches a photo still shown in the adapter, so photos
     * removed from the grid are not sent.
     */
    private fun finishAndChecked() {
        val listImg = ArrayList<String>()
        // A photo captured before this screen opened is sent first in the urls list.
        if (intent.getStringExtra("uploadCamaroUri") != null) {
            listImg.add(intent.getStringExtra("uploadCamaroUri")!!)
        }
        val params2 =
            hashMapOf<String, Any?>(
                "equipmentStatus" to isNormal,
                "eventDescription" to etUploadEmDevice.text.toString().trim()
            )

        //位置信息维度等
        if (mapLocation != null) {
            // With a known location, the current fields get the device position and its resolved
            // address. The latitude and longitude fields get the same coordinates, paired with the
            // typed address.
            val d1 = mapLocation!!.latitude
            val d2 = mapLocation!!.longitude
            //关联的资源匹配到的地址 维度经度
            params2.put("currentLatitude", d1)
            params2.put("currentLongitude", d2)
            params2.put("currentAddress", mapLocation!!.address)
            params2.put("longitude", d2)
            params2.put("latitude", d1)
            params2.put("address", etEmRecLocation.text.toString().trim())
        }

        // Put after the location block, so a looked-up device record replaces latitude, longitude
        // and address with the record's own values.
        if (uuidEmergencyBean != null) {
            //关联的资源匹配到的地址
            params2.put("longitude", uuidEmergencyBean!!.longitude)
            params2.put("latitude", uuidEmergencyBean!!.latitude)
            params2.put("address", uuidEmergencyBean!!.address)
        }

        // Key building here follows the same path-resolution rules as onActivityResult so the keys
        // line up with those stored in picSecList.
        val urlList = mAdapter.data

        val LoclPath: MutableList<String> = mutableListOf<String>()

        //取出所选图片的本地文件名
        for (media in urlList) {
            // A null item or an item with an empty path ends the whole submit silently, without
            // posting.
            if (media == null || TextUtils.isEmpty(media.path)) {
                return
            }
            val type: Int = media.chooseModel
            var path = if (media.isCut && !media.isCompressed) {
                // 裁剪过
                media.cutPath
            } else if (media.isCompressed || media.isCut && media.isCompressed) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                media.compressPath
            } else {
                // 原图
                media.path
            }
            path = if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                Uri.parse(path).toString();
            } else {
                path
            }

            Log.e("tag", "最后的路径为" + path)

            // Takes the name after the last slash, and the next line removes underscores, giving
            // the same key form as mPicturePath.
            var s1 = path.substring(path.lastIndexOf("/") + 1, path.length)

            LoclPath.add(s1.replace("_",""))
        }

        //按本地文件名匹配已上传图片的地址

        if (!LoclPath.isNullOrEmpty()) {
            // Every stored upload with an equal key is added, so a file uploaded twice under the
            // same name adds its uri twice.
            for (str in LoclPath) {
                if (!picSecList.isNullOrEmpty()) {
                    for (bean in picSecList) {
                        if (bean.localPath == str) {
                            listImg.add(bean.uri)
                            Log.e("tag", "=======最后选择了==http://files.example/====" + bean.uri)
                        }
                    }
                }
            }
        }

        if (listImg.size != 0) {
            // Serialising and reparsing turns the list into a JsonArray, so urls is sent as a JSON
            // array element.
            val urlStr = Gson().toJson(listImg)
            val url = JsonParser.parseString(urlStr).asJsonArray
            params2.put("urls", url)
        }

        // The device id passed into the screen is sent back in extraInformation.
        params2.put("extraInformation", intent.getStringExtra("uploadactionEmUid")!!)

        // The report type is always 3, currentTime is the submit moment, and occurTime is the time
        // the user picked.
        params2.put("type", 3)
        params2.put("currentTime", DateUtil.stampToDate(System.currentTimeMillis()))
        params2.put("occurTime", tvSelectUpTime.text.toString().trim())
        val strParams2 = Gson().toJson(params2)
        Log.e("tag", "=====toDoAndreportEvent/addDailyReport====" + strParams2)
        // This launch passes no error lambda, so a failing request shows no toast.
        rxLifeScope.launch(
            {
                val params = RxHttp.postJson("http://api.example/api/safe/app/toDoAndreportEvent/addEquipmentReport").addHeader(
                    "Authorization",
                    UserTokenUtils().getHeadUserToken()
                ).addAll(strParams2).toClass<String>().await()
                val gson = JsonParser.parseString(params).asJsonObject
                Log.e("tag", "=====/api/safe/app/toDoAndreportEvent/addEquipmentReport===gson===" + gson)
                // A code of 200 confirms the report and closes the screen. Any other code shows
                // the server message, and 401 additionally clears stored user info and opens the
                // login screen.
                if (gson["code"].asInt == 200) {
                    showToast(App.instance, "已处理！")
                    finish()
                } else {
                    showToast(App.instance, gson["message"].asString)
                    if (gson["code"].asInt == 401) {
                        UserInfoStore.clearUserInfo()
                        ActivityHelper.start(LoginActivity::class.java)
                    }
                }
            }
        )
    }


    /**
     * 通过uuid获取数据
     */
    private fun getUuIdSingle(uuid: String) {
        // Looks up the device by uuid with the user token and fills the read-only device fields.
        Log.e("tag", "uuid=====" + uuid)
        rxLifeScope.launch({
            val postForm = RxHttp.get("http://api.example/api/safe/app/emergenceResources/findByUuid")
                .add("uuid", uuid).addHeader(
                    "Authorization",
                    UserTokenUtils().getHeadUserToken()
                ).toClass<String>().await()
            val gson = JsonParser.parseString(postForm).asJsonObject

            // Only code 200 reads "result", parses it into uuidEmergencyBean and fills the views;
            // any other code shows the server message.
            if (gson["code"].asInt == 200) {
                val jsonObject: JsonObject = gson["result"].asJsonObject
                Log.e("tag", "=====findByUuid===" + jsonObject.toString())
                jsonObject.let { it ->
                    uuidEmergencyBean = Gson().fromJson(it.toString(), UuidEmergencyBean::class.java)
                    // A null description shows "暂无" instead of an empty field.
                    etEmDevice.text = uuidEmergencyBean!!.desc ?: "暂无"
                    tvEmAddDqTime.text = uuidEmergencyBean!!.effectiveTime
                    tvEmDeviceLocation.text = uuidEmergencyBean!!.address
                    tvEmResourceDeviceName.text = uuidEmergencyBean!!.kindName
                    // The region name is read through belongRegionDto, so the record must include
                    // that object.
                    tvBelongArea.text = uuidEmergencyBean!!.belongRegionDto.regionName
                }
            } else {
                showToast(App.instance, "${gson["message"].asString}")
            }
        }, {
            showToast(App.instance, "${it.message}")
        })
    }
}
