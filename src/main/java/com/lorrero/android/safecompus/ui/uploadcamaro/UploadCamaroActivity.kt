/*
 * Shows a form for filing a safety report (free text, risk-type labels, time, place and camera
 * photos) and posts it to the server. onCreate starts a one-shot AMap location request, sets up
 * the layout for the mode named by the uploadTypes extra, and asks the server for risk types,
 * which handleRiskTypeResponse turns into labels. The positions of the selected labels are kept in
 * list and used as indexes into toMutableList, and the photos live in mAdapter. The place comes
 * from three sources that share state: the AMap callback (address), the "location" event
 * (mapLocation) and the "mapSelectLocation" event (poiItem). Each submit method uploads the photos
 * one by one, builds a JSON map, posts it, and on code 200 posts the isRefresh event and finishes.
 */
package com.lorrero.android.safecompus.ui.uploadcamaro

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.GridLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.bumptech.glide.Glide
import com.donkingliang.labels.LabelsView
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
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.adapter.GridImageAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.AllBelongReginBean
import com.lorrero.android.safecompus.model.bean.AllEmergencyTypeBean
import com.lorrero.android.safecompus.model.bean.ButtonsYh
import com.lorrero.android.safecompus.model.bean.EmergencyTypeBean
import com.lorrero.android.safecompus.model.bean.UpPicBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.DateUtil
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.lorrero.android.safecompus.utils.GlideCacheEngine
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.lorrero.android.safecompus.view.AddDevicesPopup
import com.lorrero.android.safecompus.view.DialogUtils
import com.lorrero.android.safecompus.view.FullyGridLayoutManager

import kotlinx.android.synthetic.main.activity_upload_camaro.*

import java.io.File
import java.lang.ref.WeakReference

import com.lorrero.android.safecompus.ui.uploadcamaro.getAllBelongRegin as loadAllBelongRegin

import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.upload

/**
 * Holds the form state shared by the click handlers and the coroutine-based submit methods. Every
 * network call runs in rxLifeScope, so it is tied to this activity's lifecycle.
 */
class UploadCamaroActivity : BaseActivity() {
    /**
     * Region used as the belongRegionId filter for risk types and sent as belongRegionId by
     * toNoReleaseUpdata. It is internal, so code in the same module can set it; in this class it
     * is only read. While it is null, the region-specific type loads are skipped and the incident
     * paths refuse to submit.
     */
    internal var belongRegionId: String? = null
    internal var regionName: String? = null
    /**
     * Set in initLocation, which onCreate calls first. The location listener stops this client
     * after the first good fix.
     */
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption
    /**
     * Read by every submit method: when non-null, its id becomes detailType and its riskContent
     * becomes detailTypeDes in the request body.
     */
    private var emergencyTypeBean: EmergencyTypeBean? = null
    /**
     * Second progress dialog, created in onCreate after typeShowAndHide. Only the no-handling path
     * without a type extra shows it, and toNoReleaseUpdata dismisses it on both success and error.
     */
    private var loading: DialogUtils? = null
    /**
     * Latest fix delivered through the "location" event. When no map place was picked, it supplies
     * the current* coordinates, and currentAddress where the method sends one.
     */
    private var mapLocation: AMapLocation? = null
    /**
     * Place picked on the map. When set, it wins over mapLocation for the address and coordinate
     * fields in every submit method.
     */
    private var poiItem: PoiItem? = null
    private var searchPoint: LatLonPoint? = null
    /**
     * Cleared by the first successful fix in location().
     */
    private var isGps = true

    /**
     * Address text from the AMap callback. It is sent as address when no poiItem exists;
     * uploadDailyInfor sends it even when one does.
     */
    private var address: String? = null
    private var pathUrl: String? = null
    /**
     * Stays true, so the listener stops the location client after the first successful fix and the
     * activity takes a single reading.
     */
    private var isEnd = true
    private var isEmergency:Boolean = false



    /**
     * Built lazily because onAddPicClickListener is declared further down. Property initializers
     * run in declaration order, so an eager initializer here would see that listener as null,
     * while lazy runs only on first access in initRecycleView, after construction.
     */
    private val mAdapter: GridImageAdapter by lazy {
        GridImageAdapter(this, onAddPicClickListener)
    }


    /**
     * Call order matters here: location starts first so a fix can arrive while the views are
     * configured, and initTitle runs before typeShowAndHide, whose per-mode settings then override
     * the title defaults.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("tag","=====intent.getStringExtra(UPLOADTYPE)====="+intent.getStringExtra(UPLOADTYPE))




        // Starting location early gives the battery-saving provider time to deliver address before
        // the user submits.
        initLocation()
        // A logged-in user never sees the type selector. initTitle and some branches of
        // typeShowAndHide hide it again.
        if (UserInfoStore.getUserInfo() != null) {
            llSelectUpType.visibility = View.GONE

        }
        // initTitle sets maxSelect to 1 or 5. A successful risk-type response later replaces this
        // with the number of labels.
        initTitle()
        typeShowAndHide()
        initRecycleView()
        // Must exist before any click handler can call loading!!.show(); onClick is wired only
        // after this line.
        loading = DialogUtils(this, R.style.CustomDialog)
        onClick()

        // Only non-null events replace mapLocation, so the last known fix is kept. The observer is
        // bound to this activity and stops when it is destroyed.
        LiveEventBus.get("location", AMapLocation::class.java)
            .observe(this, androidx.lifecycle.Observer {
                if (it != null) {
                    mapLocation = it
                }
            })
        if (intent.getStringExtra(pathUrl) != null) {
            pathUrl = intent.getStringExtra(pathUrl)

        }
        // A map pick fills the location field and puts the cursor after the text. The non-empty
        // check on that field is what lets the incident paths submit.
        LiveEventBus.get("mapSelectLocation", PoiItem::class.java)
            .observe(this, androidx.lifecycle.Observer {
                if (it != null) {
                    poiItem = it
                    Log.e("tag","poiItem!!.direction===onCreate===="+poiItem!!.direction)
                    etUploadCamaroLocation.setText(poiItem!!.snippet)
                    etUploadCamaroLocation.setSelection(poiItem!!.snippet.length)
                }

            })
        // The listener only records positions, so it can be attached after the type requests have
        // started; their labels arrive asynchronously later.
        inituploadCamaroLabels()

    }

    /**
     * Chooses the visible sections and the risk-type query from the uploadTypes extra. If the
     * extra is missing, no branch runs and the layout defaults apply. Region-specific loads here
     * run only if belongRegionId is already set; otherwise they wait for the radio group in
     * onClick.
     */
    private fun typeShowAndHide() {
        srlCamaroRefresh.isRefreshing = false
        if (intent.getStringExtra(UPLOADTYPE) != null) {
            // Daily report: one label, which cannot be deselected, chosen from the types loaded
            // with ignore=1.
            if (intent.getStringExtra(UPLOADTYPE) == "addDailyReport") {
                tvNoIdTjsb.visibility = View.GONE
                llSbHandLocation.visibility = View.VISIBLE
                getNoEmergencyType()
                llSelectUpType.visibility = View.GONE
                uploadCamaroLabels.setSelectType(LabelsView.SelectType.SINGLE_IRREVOCABLY)
            }else if (intent.getStringExtra(UPLOADTYPE) == "addDailyYcReport"){
                llSelectUpType.visibility = View.GONE
                llEt.visibility = View.VISIBLE
                tvNoIdTjsb.visibility = View.VISIBLE
                llSbHandLocation.visibility = View.VISIBLE
                uploadCamaroLabels.setSelectType(LabelsView.SelectType.SINGLE_IRREVOCABLY)
                getNoEmergencyType()
            } else if(intent.getStringExtra(UPLOADTYPE) == "addIncidentReport"){
                getSingleEmergencyType()
                //突发时间
                llUpLoadCamaroTime.visibility = View.VISIBLE
                llSbHandLocation.visibility = View.VISIBLE
                tvSjIntroduce.visibility = View.GONE
                etUploadCamaro.visibility = View.VISIBLE//输入框
                llEt.visibility = View.VISIBLE
                llUpCamaroBot.visibility = View.VISIBLE
                llBotSureUp.visibility = View.GONE
                llYsSelectTag.visibility = View.VISIBLE
                if (UserInfoStore.getUserInfo() != null) {
                    llSelectUpType.visibility = View.GONE
                }
                if (belongRegionId != null) {
                    // isNormal 1 loads the plain list; any other value adds tagType=EMERGENCY.
                    if (isNormal == 1) {
                        getEmergencyType(belongRegionId!!)
                    } else {
                        getEmergencyTagType(belongRegionId!!)
                    }
                }

            }else if(intent.getStringExtra(UPLOADTYPE) == "addZxIncidentReport"){
              //突发时间
                llUpLoadCamaroTime.visibility = View.GONE
                llSbHandLocation.visibility = View.GONE
                tvSjIntroduce.visibility = View.GONE
                etUploadCamaro.visibility = View.VISIBLE//输入框
                llBotDailySureUp.visibility = View.GONE
                llEt.visibility = View.GONE
                llUpCamaroBot.visibility = View.GONE
                llBotSureUp.visibility = View.VISIBLE
                llYsSelectTag.visibility = View.GONE
                llSelectUpType.visibility = View.GONE
            } else if(intent.getStringExtra(UPLOADTYPE) == "addEmergencyResourseReport"){
                //应急资源部分
                llEt.visibility = View.GONE
                llSbHandLocation.visibility = View.GONE
                llHideSelectPic.visibility = View.GONE
                llShowSelectPic.visibility = View.VISIBLE
                llUpEmResourceInfor.visibility = View.VISIBLE
                if (belongRegionId != null) {
                    if (isNormal == 1) {
                        getEmergencyType(belongRegionId!!)
                    } else {
                        getEmergencyTagType(belongRegionId!!)
                    }
                }
                if (intent.getStringExtra(UPLOADCAMARO) != null) {
                    var localPath =  intent.getStringExtra(UPLOADCAMARO)
                    Log.e("tag","=====localPath====="+localPath)
                    // The UPLOADCAMARO extra is read as a local file path. The launcher icon is
                    // shown while loading and if the file cannot be decoded.
                    Glide.with(this)
                        .load(File(localPath))
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .centerCrop()
                        .into(ivEmResource)
                }
                uploadCamaroTitle.setRightText("提交").setRightTextVisible(true)
                    .setRightClickListener {
                        Log.e("tag","======")
                        val idList : ArrayList<Any> = ArrayList<Any>()
                        // Each entry of list is an index into toMutableList, so it is only valid
                        // for the labels that are currently shown.
                        for (i in  list){
                            idList.add(toMutableList[i].id)
                            Log.e("tag", "====emgencyType.id======" + toMutableList[i].id)
                        }

                    }
                if(intent.getStringExtra(UPLOADACTIONEmREUID) != null){
                    val uuid  = intent.getStringExtra(UPLOADACTIONEmREUID)
                    getUuIdSingle(uuid!!)
                    if (belongRegionId != null) {
                        if (isNormal == 1) {
                            getEmergencyType(belongRegionId!!)
                        } else {
                            getEmergencyTagType(belongRegionId!!)
                        }
                    }

                }
            }else {
                llEt.visibility = View.VISIBLE
                llSbHandLocation.visibility = View.VISIBLE
                if (belongRegionId != null) {
                    if (isNormal == 1) {
                        getEmergencyType(belongRegionId!!)
                    } else {
                        getEmergencyTagType(belongRegionId!!)
                    }
                }
            }

        }
    }

    private fun getUuIdSingle(uuid: String){
        Log.e("tag","getUuIdSingle      "+uuid)
        rxLifeScope.launch {
        }
    }

    /**
     * Keeps list in step with the LabelsView: a selected position is appended and a deselected one
     * is removed, so list holds positions in the order they were picked.
     */
    private fun inituploadCamaroLabels() {
        uploadCamaroLabels.setOnLabelSelectChangeListener { label, data, isSelect, position ->
            Log.e("tag", "====setOnLabelSelectChangeListener====" + label.text + "==data====" + data + "===isSelect====" + isSelect + "===position==" + position)
            if (isSelect) {
                list.add(position)
            } else {
                // Boxing makes this remove by value, not by index. Example: list [3, 0], deselect
                // position 0 → [3]; removing index 0 would have dropped the 3 instead.
                list.remove(Integer.valueOf(position))
            }
        }

    }

      /**
       * Read by every submit method to build detailTypeIds. An empty list sends an empty array,
       * and the incident paths refuse to submit with it.
       */
      var list : MutableList<Int> = mutableListOf()

    private fun onClick() {
        // There is no picker; a tap stamps the current time. The submit paths reject an empty
        // time, so the user must tap this row at least once.
        llUpLoadCamaroTime.setOnClickListener {
            tvUpLoadCamaroTime.text = DateUtil.stampToDate(System.currentTimeMillis())
        }
        //类型选择
        rgEmActionStates.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rbEmAction->{
                    isNormal = 2
                    if(belongRegionId != null){
                        getEmergencyTagType(belongRegionId!!)
                    }else{
                        showErrorToast("请先选择所属区域！")
                    }
                }
                R.id.rbNorAction->{
                    isNormal = 1
                    if(belongRegionId != null){
                        getEmergencyType(belongRegionId!!)
                    }else{
                        showErrorToast("请先选择所属区域！")
                    }

                }
            }
        }
        tvSelectResLocation.setOnClickListener{
            // Calls the member below, which delegates to the package-level loader.
            getAllBelongRegin()
        }

        llBotDailySureUp.setOnClickListener {
            // Bottom button of the daily modes, shown by initTitle when a title extra is present.
            val content = etUploadCamaro.text.toString()
            val trim = content.trim()
            if(intent.getStringExtra(UPLOADTYPE) == "addDailyReport"){
                uploadDailyInfor("",emergencyTypeBean, 1, 1 , trim)
            }else if(intent.getStringExtra(UPLOADTYPE) == "addDailyYcReport"){
                val time = tvUpLoadCamaroTime.text.toString()
                if(time.isEmpty()){
                    showErrorToast("请先选择上报时间！")
                }else if(trim.isEmpty()){
                    showErrorToast("请填写上报的内容！")
                }else{
                    // Daily-exception path: needs time and text, then posts to addReport with
                    // eventStatus 1 and the region as belongRegionId.
                    toNoReleaseUpdata( emergencyTypeBean, dangerType, 1, trim,belongRegionId,1)
                }
            }
        }

        ivCamoroLocation.clickWithTrigger(block = OpenMapSelectLocation)
        llBotSureUp.clickWithTrigger {
            val trim = etUploadCamaro.text.toString().trim()
            if(trim.isEmpty()){
                App.getInstance().showToast("请先填写专项检查的描述")
            }else if(mAdapter.data.size == 0){
                App.getInstance().showToast("请先选择图片")
            }else{
                // The overlay shown here is shown again inside toZXReleaseUpdata, and that method
                // dismisses it on a server reply.
                showLoading("上报中")
                toZXReleaseUpdata( emergencyTypeBean,dangerType,0, trim )
            }

        }
        /**
         * 无需处理按钮点击
         */
        tvNoIdWycl.clickWithTrigger {
            // No-handling-needed button; each mode validates its own fields before submitting.
            val trim = etUploadCamaro.text.toString().trim()
            if (intent.getStringExtra(UPLOADTYPE) != null){
                if (intent.getStringExtra(UPLOADTYPE) == "addDailyReport"){
                    val time = tvUpLoadCamaroTime.text.toString()
                    if(time.isEmpty()){
                        App.getInstance().showToast("请先选择上报时间！")
                    }else if(trim.isEmpty()){
                        App.getInstance().showToast("请填写上报的内容！")
                    }else{
                        if (intent.getStringExtra(UPLOADACTIONID) != null){
                            if(intent.getIntExtra(TODOFINISH,0)!= 0){
                                if (intent.getIntExtra(TODOFINISH,0)== 2){
                                    val todoFinish = intent.getIntExtra(TODOFINISH,0)
                                    val id = intent.getStringExtra(UPLOADACTIONID)!!
                                    uploadDailyInfor(id,emergencyTypeBean, dangerType, 1 , trim)
                                }
                            }else{
                                val id = intent.getStringExtra(UPLOADACTIONID)!!
                                uploadDailyInfor(id,emergencyTypeBean, dangerType, 1 , trim)
                            }
                        }
                    }
                }else if(intent.getStringExtra(UPLOADTYPE) == "addDailyYcReport"){
                    val time = tvUpLoadCamaroTime.text.toString()
                    if(time.isEmpty()){
                        App.getInstance().showToast("请先选择上报时间！")
                    }else if(trim.isEmpty()){
                        App.getInstance().showToast("请先填写上报内容！")
                    }else{
                        toNoReleaseUpdata( emergencyTypeBean, dangerType, 1, trim, belongRegionId,1)
                    }
                }else if (intent.getStringExtra(UPLOADTYPE) == "addIncidentReport"){
                    val time = tvUpLoadCamaroTime.text.toString()
                    if(time.isEmpty()){
                        App.getInstance().showToast("请先选择上报时间！")
                    }else if(etUploadCamaroLocation.text.toString().isEmpty()){
                        App.getInstance().showToast("请填写或选择上报地点！")
                    }else if(list.size == 0){
                        App.getInstance().showToast("请先选择事件类型！")
                    }else if(belongRegionId == null){
                        App.getInstance().showToast("请先选择事件的区域！")
                    }else{
                        toNoReleaseUpdata( emergencyTypeBean, dangerType, 1, trim,belongRegionId,4)
                    }

                }

            }else{
                val time = tvUpLoadCamaroTime.text.toString()
                if(time.isEmpty()){
                    App.getInstance().showToast("请先选择上报时间！")
                }else if(etUploadCamaroLocation.text.toString().isEmpty()){
                    App.getInstance().showToast("请填写或选择上报地点！")
                }else if(list.size == 0){
                    App.getInstance().showToast("请先选择事件类型！")
                }else if(belongRegionId == null){
                    App.getInstance().showToast("请先选择事件的区域！")
                }else {
                    if(intent.getIntExtra(TODOFINISH,0) != 0){
                        if(intent.getIntExtra(TODOFINISH,0) == 2){
                            val todoFinish = intent.getIntExtra(TODOFINISH,0)
                            loading!!.show()
                            toNoReleaseUpdata(emergencyTypeBean, dangerType, todoFinish, trim, belongRegionId,1)
                        }
                    }else{
                        loading!!.show()
                        toNoReleaseUpdata(emergencyTypeBean, dangerType, 1, trim, belongRegionId,1)
                    }
                }
            }
        }
        tvNoIdTjsb.clickWithTrigger{
            val trim = etUploadCamaro.text.toString().trim()
            if (intent.getStringExtra(UPLOADTYPE) != null){
                if(intent.getStringExtra(UPLOADTYPE) == "addDailyReport"){
                    val time = tvUpLoadCamaroTime.text.toString()
                    if(time.isEmpty()){
                        App.getInstance().showToast("请先选择上报时间！")
                    }else{
                        if (intent.getStringExtra(UPLOADACTIONID) != null){
                            if(intent.getIntExtra(TODOFINISH,0) != 0){
                                if (intent.getIntExtra(TODOFINISH,0)== 2){
                                    val todoFinish = intent.getIntExtra(TODOFINISH,0)
                                    val id = intent.getStringExtra(UPLOADACTIONID)!!
                                    uploadDailyInfor(id,emergencyTypeBean, dangerType , todoFinish, trim)
                                }
                            }else{
                                val id = intent.getStringExtra(UPLOADACTIONID)!!
                                uploadDailyInfor(id,emergencyTypeBean, dangerType , 0, trim)
                            }
                        }

                    }
                }else if(intent.getStringExtra(UPLOADTYPE) == "addDailyYcReport"){
                    val time = tvUpLoadCamaroTime.text.toString()
                    if(time.isEmpty()){
                        showErrorToast("请先选择上报时间！")
                    }else{
                        toNoReleaseUpdata( emergencyTypeBean, dangerType, 0, trim, belongRegionId,1)

                    }
                }else if (intent.getStringExtra(UPLOADTYPE) == "addIncidentReport"){
                    val time = tvUpLoadCamaroTime.text.toString()
                    if(time.isEmpty()){
                        App.getInstance().showToast("请先选择上报时间！")
                    }else if(etUploadCamaroLocation.text.toString().isEmpty()){
                        App.getInstance().showToast("请填写或选择上报地点！")
                    }else if(list.size == 0){
                        App.getInstance().showToast("请先选择事件类型！")
                    }else if(belongRegionId == null){
                        App.getInstance().showToast("请先选择事件的区域！")
                    }else {
                        if(intent.getIntExtra(TODOFINISH,0)== 2){
                            val todoFinish = intent.getIntExtra(TODOFINISH,0)
                            toNoReleaseUpdata( emergencyTypeBean, dangerType, todoFinish, trim, belongRegionId,1)
                        }else{
                            toNoReleaseUpdata( emergencyTypeBean, dangerType, 0, trim, belongRegionId,1)
                        }

                    }

                }

            }

        }

    }

    /**
     * The import alias is what makes this delegate: an unqualified call to the same name inside
     * the class would resolve to this member and recurse. Failures are only printed.
     */
    fun getAllBelongRegin(){
        rxLifeScope.launch ({
            loadAllBelongRegin()
        }, onError = { it.printStackTrace() })
    }

    /**
     * Builds the same daily body as uploadDailyInfor but does not upload photos. It takes each
     * photo's server uri from picSecList by matching file names, then posts to addDailyReport.
     */
    private fun toDailyReport(emergencyTypeBean: EmergencyTypeBean?, type: Int, toDoFinish: Int, trim: String) {
        var gson : Gson = Gson()
        rxLifeScope.launch {
            var gmapsInfo : Gson = Gson()
            var gmapsDetailType : Gson = Gson()
            val picList : MutableList<String> = mutableListOf()
            val jsonObjectDaily: HashMap<String, Any?> = hashMapOf()
            jsonObjectDaily["projectCode"] = "safe-school"
            var emgencyTypeList = mutableListOf<String>()
            for (emgencyType in toMutableList){
            }

            for (i in  list){
                emgencyTypeList.add(toMutableList[i].id)
                Log.e("tag","====emgencyType.id======"+toMutableList[i].id)
            }
            for (media in mAdapter.data) {
                // A null or path-less item ends the whole coroutine, so no report is posted.
                if (media == null || TextUtils.isEmpty(media.path)) return@launch
                // Cropped-only items use cutPath; any compressed item, cropped or not, uses
                // compressPath; everything else uses the original path. The second condition's
                // isCut && isCompressed term is already covered by isCompressed.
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
                if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                    path = Uri.parse(path).toString()
                }
                Log.e("tag", "最后的路径为" + path)
                // Matching key: last path segment with underscores stripped. Example:
                // "/sdcard/a_b.jpg" → "a_b.jpg" → "ab.jpg", compared against each localPath.
                var newPath = path.substring(path.lastIndexOf("/") + 1, path.length)
                var lastPath: String = newPath.replace("_", "")
                if (picSecList.isNotEmpty()) {
                    picSecList.forEach {
                        if (it.localPath == lastPath) {
                            Log.e("tag", "=======2最后选择了===pic.uri===" + it.uri + "========" + it.localPath)
                            picList.add(it.uri)
                        }
                    }
                }
            }
            if(picList.size != 0){
                // The list is serialized and reparsed so the map holds a JsonArray, which Gson
                // writes as an array in the final body.
                val urlInfor = gmapsInfo.toJson(picList).toString()
                var urlInfors = JsonParser.parseString(urlInfor)
                jsonObjectDaily["urls"] = urlInfors.asJsonArray
            }




                // This block writes the poi coordinates first; when mapLocation is also set, the
                // block below overwrites latitude and longitude but leaves the poi address.
                if(poiItem != null){
                    jsonObjectDaily["address"] =  poiItem!!.snippet
                    jsonObjectDaily["latitude"] =  poiItem!!.latLonPoint.latitude
                    jsonObjectDaily["longitude"] =  poiItem!!.latLonPoint.longitude

                }


            // 0 → status 1, 1 → status 4; any other value leaves eventStatus out.
            if(toDoFinish==0){
                jsonObjectDaily["eventStatus"] = 1
            }else if(toDoFinish==1){
                jsonObjectDaily["eventStatus"] = 4
            }
            jsonObjectDaily["toDoFinish"] = toDoFinish

            var inforList = emgencyTypeList
            val detailInfor = gmapsDetailType.toJson(inforList).toString()
            var detailInfors = JsonParser.parseString(detailInfor)
            jsonObjectDaily["detailTypeIds"] = detailInfors.asJsonArray

            if(mapLocation != null){
                var lat = mapLocation!!.latitude
                var lot = mapLocation!!.longitude
                jsonObjectDaily["latitude"] = lat  //纬度
                jsonObjectDaily["longitude"] = lot

            }
            jsonObjectDaily["eventDescription"] = trim
            jsonObjectDaily["createTime"] = DateUtil.stampToDate( System.currentTimeMillis())
            jsonObjectDaily["occurTime"] = tvUpLoadCamaroTime.text.toString()

            if(emergencyTypeBean != null){
                jsonObjectDaily["detailType"] = emergencyTypeBean.id
                jsonObjectDaily["detailTypeDes"] = emergencyTypeBean!!.riskContent
            }
            // The callback address is used only when no map place was picked.
            if(address != null && poiItem == null){
                jsonObjectDaily["address"] = address!!
            }
            val parDaily = gson.toJson( jsonObjectDaily)
            Log.e("tag","tjsbDailypar上传的参数："+ parDaily)
            val onSaveDaily = RxHttp.postJson("http://api.example/api/safe/app/toDoAndreportEvent/addDailyReport")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(parDaily)
                .toClass<String>()
                .await()
            // Success is judged by the code field only; any other code shows the server's message
            // and keeps the form open.
            val jsonObject = JsonParser.parseString(onSaveDaily).asJsonObject
            val code = jsonObject.get("code")
            if (code.asInt == 200){
                dismissLoading()
                showSuccessToast("上报成功！")
                // The event name doubles as its payload. Listeners hear it before this screen
                // closes.
                LiveEventBus.get<String>(isRefresh).post(isRefresh)
                finish()
            }else{
                dismissLoading()
                showErrorToast(jsonObject.get("message").asString)
            }
        }
    }



    /**
     * Posts a daily report. Each photo is uploaded in turn, each upload awaited before the next,
     * and the "uri" of each reply is collected; a reply without "uri" is dropped and the rest
     * carry on. The body id comes from the UPLOADACTIONID extra, and the resulting list feeds
     * urls.
     */
    private fun uploadDailyInfor(id:String, emergencyTypeBean: EmergencyTypeBean?, type : Int, toDoFinish : Int,trim: String) {
        Log.e("tag","点击了上报！")
       rxLifeScope.launch {
           // Shown inside the coroutine, so it appears only once the scope starts.
           showLoading("上报中")
            var gson : Gson = Gson()
            val picList : MutableList<String> = mutableListOf()
            val jsonObjectDaily: HashMap<String, Any?> = hashMapOf()
            jsonObjectDaily["projectCode"] = "safe-school"
            jsonObjectDaily["toDoFinish"] = toDoFinish
            if(intent.getStringExtra(UPLOADACTIONID) != null){
                jsonObjectDaily["id"] = intent.getStringExtra(UPLOADACTIONID)!!
            }
                var emgencyTypeList = mutableListOf<String>()
            for (i in  list){
                emgencyTypeList.add(toMutableList[i].id)
            }
            for (media in mAdapter.data) {
                // As in the other submit methods, a bad item stops the coroutine before anything
                // is posted and after any earlier uploads.
                if (media == null || TextUtils.isEmpty(media.path)) return@launch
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
                if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                    path = Uri.parse(path).toString()
                }
                Log.e("tag", "最后的路径为" + path)
                var info = RxHttp.postForm("http://api.example/api/file/safe-school/image/upload.json")
                    .addFile("file", File(path))
                    .upload(this) { /*监听上传进度*/
                        Log.e("tag",  "======"+it.progress)
                    }
                    .toClass<String>()
                    .await()
                if(info != null){
                    val jsonObject = JsonParser.parseString(info).asJsonObject
                    if(jsonObject.has("uri")){
                        Log.e("tag","=====asJsonObject.get(\"uri\")======"+jsonObject.get("uri"))
                        picList.add(jsonObject.get("uri").asString)

                    }
                }
            }
            if(picList.size != 0){
                val urlInfor = gson.toJson(picList).toString()
                var urlInfors = JsonParser.parseString(urlInfor)
                jsonObjectDaily["urls"] = urlInfors.asJsonArray
            }

           // The location goes into the current* fields here: the poi when present, otherwise the
           // last fix, which also supplies its own address text.
           if(poiItem != null){
               jsonObjectDaily["currentAddress"] =  poiItem!!.snippet
               jsonObjectDaily["currentLongitude"] =  poiItem!!.latLonPoint.longitude
               jsonObjectDaily["currentLatitude"] =  poiItem!!.latLonPoint.latitude

           }else{
               if(mapLocation != null){
                   var lat = mapLocation!!.latitude
                   var lot = mapLocation!!.longitude
                   jsonObjectDaily["currentAddress"] =  mapLocation!!.address
                   jsonObjectDaily["currentLongitude"] = lot
                   jsonObjectDaily["currentLatitude"] = lat  //纬度


               }

           }

            // 0 → status 1, 1 → status 4; other values such as 2 leave eventStatus out.
            if(toDoFinish==0){
                jsonObjectDaily["eventStatus"] = 1
            }else if(toDoFinish==1){
                jsonObjectDaily["eventStatus"] = 4
            }
            jsonObjectDaily["toDoFinish"] = toDoFinish

            var inforList = emgencyTypeList
            val detailInfor = gson.toJson(inforList).toString()
            var detailInfors = JsonParser.parseString(detailInfor)
            jsonObjectDaily["detailTypeIds"] = detailInfors.asJsonArray

            jsonObjectDaily["eventDescription"] = trim
            jsonObjectDaily["createTime"] = DateUtil.stampToDate( System.currentTimeMillis())
            jsonObjectDaily["occurTime"] = tvUpLoadCamaroTime.text.toString()

            if(emergencyTypeBean != null){
                jsonObjectDaily["detailType"] = emergencyTypeBean.id
                jsonObjectDaily["detailTypeDes"] = emergencyTypeBean!!.riskContent
            }
            // Unlike the other methods, this adds the callback address even when a poi was picked.
            if(address != null){
                jsonObjectDaily["address"] = address!!
            }
            val parDaily = gson.toJson( jsonObjectDaily)
            Log.e("tag","tjsbpar上传的参数："+ parDaily)
            val onSaveDaily = RxHttp.postJson("http://api.example/api/safe/app/toDoAndreportEvent/addDailyReport")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll( parDaily)
                .toClass<String>()
                .await()
             val jsonObject = JsonParser.parseString(onSaveDaily).asJsonObject
                val code = jsonObject.get("code")
                if (code.asInt == 200){
                    dismissLoading()
                    showSuccessToast("上报成功！")
                    LiveEventBus.get<String>(isRefresh).post(isRefresh)
                    finish()
                }else{
                    dismissLoading()
                    showErrorToast(jsonObject.get("message").asString)
                }
        }
    }

    /**
     * Loads every risk type with no region filter; used by incident mode before a region is known.
     */
    private fun getSingleEmergencyType(){
        var gson : Gson = Gson()
        rxLifeScope.launch ({
            val result = RxHttp.get("http://api.example/api/safe/app/riskType/getRiskTypeList")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toClass<String>()
                .await()
            handleRiskTypeResponse(result, "=====getRiskTypeList===")
        }, onError = { it.printStackTrace() })

    }

    /**
     * Shared handler for all risk-type loads. On code 200 it stops the refresh spinner, replaces
     * toMutableList, and shows one label per type in server order, so label position i stands for
     * toMutableList[i]. maxSelect becomes the label count, overriding initTitle (e.g. 7 types → up
     * to 7 picks). On code 401 it clears the stored user and opens login; any other error only
     * shows the message.
     */
    private fun handleRiskTypeResponse(result: String, logPrefix: String) {
        val jsonObject = JsonParser.parseString(result).asJsonObject
        val code = jsonObject.get("code")
        if (code.asInt == 200) {
            srlCamaroRefresh.isRefreshing = false
            val results = jsonObject.get("results").asJsonArray
            Log.e("tag", logPrefix + results.toString())
            if (results != null) {
                val gson: Gson = Gson()
                // The whole list is replaced; entries already in list are positions into whichever
                // list was loaded last.
                toMutableList = gson.fromJson(results, Array<AllEmergencyTypeBean>::class.java).toMutableList()
                val labels: MutableList<String> = mutableListOf()
                for (emgencyType in toMutableList) {
                    labels.add(emgencyType.riskContent)
                }
                uploadCamaroLabels.maxSelect = labels.size
                uploadCamaroLabels.setLabels(labels)
            }
        } else {
            App.getInstance().showToast(jsonObject.get("message").asString)
            if (jsonObject.get("code").asInt == 401) {
                UserInfoStore.clearUserInfo()
                ActivityHelper.start(LoginActivity::class.java)
            }
        }
    }

    /**
     * Region-filtered type list. The id is appended to the query string as is, so it must already
     * be URL-safe.
     */
    internal fun getEmergencyType(isEmergencyRegionId: String) {
        var gson : Gson = Gson()
        rxLifeScope.launch ({
            val result = RxHttp.get("http://api.example/api/safe/app/riskType/getRiskTypeList?belongRegionId=" + isEmergencyRegionId)
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toClass<String>()
                .await()
            handleRiskTypeResponse(result, "=====getRiskTypeList===")
        }, onError = { it.printStackTrace() })
    }

    /**
     * Same query plus tagType=EMERGENCY; chosen when isNormal is not 1.
     */
    internal fun getEmergencyTagType(isEmergencyRegionId: String) {
        var gson : Gson = Gson()
        rxLifeScope.launch ({
            val result = RxHttp.get("http://api.example/api/safe/app/riskType/getRiskTypeList?belongRegionId=" + isEmergencyRegionId)
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .add("tagType", "EMERGENCY")
                .toClass<String>()
                .await()
            handleRiskTypeResponse(result, "=====getRiskTypeList===")
        }, onError = { it.printStackTrace() })
    }
    private var toMutableQyList : MutableList<AllBelongReginBean> = mutableListOf ()
    /**
     * Label data: index i matches label position i and the values in list.
     */
    private var toMutableList : MutableList<AllEmergencyTypeBean> = mutableListOf ()
    private var toMutableButtonsYh : MutableList<ButtonsYh> = mutableListOf ()

    /**
     * Loads types with ignore=1 through a POSTed JSON body; used by both daily modes.
     */
    private fun getNoEmergencyType() {
        var gson : Gson = Gson()
        val jsonCamaro: HashMap<String, Any?> = hashMapOf()
        jsonCamaro["projectCode"] = "safe-school"
        jsonCamaro["ignore"] = 1
        rxLifeScope.launch ({
            val result = RxHttp.postJson("http://api.example/api/safe/app/riskType/getRiskTypeListByParam")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(jsonCamaro)
                .toClass<String>()
                .await()
            handleRiskTypeResponse(result, "===getNoEmergencyType==getRiskTypeList===")
        }, onError = { it.printStackTrace() })

    }

    /**
     * Battery-saving mode with a 2000 ms interval. The listener stops the client after the first
     * good fix, so the interval matters only while fixes keep failing.
     */
    private fun initLocation() {
        //初始化定位
        mLocationClient = AMapLocationClient(this)
        //初始化AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving)

        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000)

        // locationListener is declared lower in the class but initialized during construction, so
        // it is non-null by the time onCreate calls this.
        mLocationClient.setLocationListener(locationListener)
        //启动定位
        mLocationClient.startLocation()
    }

    /**
     * 高德地图的监听
     */
    private val locationListener = AMapLocationListener {
        // errorCode 0 means success. Failures are only logged and the client keeps trying at the
        // set interval.
        if (it != null) {
            if (it.errorCode == 0) {
                if (isEnd) {
                    mLocationClient.stopLocation()
                }
                location(it)
            } else {
                //定位失败
                Logger.e("定位失败原因=>  " + it.errorInfo)
            }
        }
    }

    /**
     * Stores the reverse-geocoded address that the submit methods fall back on when no map place
     * was picked.
     */
    private fun location(location: AMapLocation?) {
        if (location != null) {
            address = location.address
            if (isGps) {
                isGps = false
            }
        }
    }

    //操作类型:1-正常突发类事件,2-应急事件
    internal var isNormal = 1

    /**
     * Passed as the type argument of every submit call.
     */
    private  var dangerType = 2
    /**
     * Opens the camera through PictureSelector with crop and compression (quality 60, size
     * threshold 100). selectionData passes the current photos so they stay selected, and the
     * result returns as request 666 in onActivityResult.
     */
    private val onAddPicClickListener =
        GridImageAdapter.onAddPicClickListener {
            PictureSelector.create(this@UploadCamaroActivity)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(4)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .closeAndroidQChangeWH(true) //如果图片有旋转角度则对换宽高
                .closeAndroidQChangeVideoWH(
                    !SdkVersionUtils.checkedAndroid_Q()
                ) // 如果视频有旋转角度则对换宽高
                .selectionMode(PictureConfig.MULTIPLE)
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .isPreviewImage(true)
                .isCamera(true)
                .isEnableCrop(true)
                .compressQuality(60)
                .freeStyleCropEnabled(true)
                .selectionData(mAdapter.data)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(666)
        }


    /**
     * Pairs of local file name and server uri that toDailyReport matches against, using the
     * underscore-stripped file name.
     */
    var picSecList : MutableList<UpPicBean> = mutableListOf()


    /**
     * Four-column grid with 8 dp spacing. The photo limit comes from the isShowFileAndCamaro
     * extra: "2" → 100, missing → 4, any other value keeps the adapter's own default.
     */
    private fun initRecycleView() {
        val manager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        rvUploadCamaro.layoutManager = manager
        rvUploadCamaro.addItemDecoration(GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 8f), false))
        if (intent.getStringExtra(isShowFileAndCamaro) != null) {
            if (intent.getStringExtra(isShowFileAndCamaro) == "2"){
                mAdapter.selectMax  = 100
            }
        }else{
            mAdapter.selectMax = 4
        }
        rvUploadCamaro.adapter = mAdapter

        // 设置SwipeRefreshLayout的颜色变化
        srlCamaroRefresh.setColorSchemeResources(R.color.textColorPrimary)
        srlCamaroRefresh.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        // Pull-to-refresh reloads nothing; it only hides the spinner again.
        srlCamaroRefresh.setOnRefreshListener { srlCamaroRefresh.isRefreshing = false }

        // Refresh can start only when the scroll view is at the top; while scrolled it is disabled
        // during a refresh so the gesture does not fight the scroll.
        nevCamaro.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener
        { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            val dY = scrollY.toString()
            val mScrollViewInnerHeight: Int = view.getChildAt(0).measuredHeight
            Log.i("TAG", "$dY" + "onScrollChange: " + ((mScrollViewInnerHeight - view.measuredHeight).toString()))
            val mScrollViewHeight: Int = view.getChildAt(0).measuredHeight
            val mMeasureHeight: Int = view.measuredHeight
            //滚到顶部
            if (scrollY == 0) {
                srlCamaroRefresh.isEnabled = true
            } else if (srlCamaroRefresh.isRefreshing) {
                srlCamaroRefresh.isEnabled = false
            }

        })
    }


    /**
     * A title extra marks the daily modes: the daily bottom bar and one label. Without it the
     * default title, the incident bottom bar and up to five labels apply until the types arrive.
     */
    private fun initTitle() {
        if (intent.getStringExtra(UPLOADTITLE) != null){
            uploadCamaroTitle.setCenterTitleText(intent.getStringExtra(UPLOADTITLE))
            llBotDailySureUp.visibility = View.VISIBLE
            llUpCamaroBot.visibility = View.GONE
            uploadCamaroLabels.maxSelect = 1
        }else{
            uploadCamaroTitle.setCenterTitleText("拍照上报")
            if (UserInfoStore.getUserInfo() != null) {
                llSelectUpType.visibility = View.GONE
            }
            llBotDailySureUp.visibility = View.GONE
            llUpCamaroBot.visibility = View.VISIBLE
            uploadCamaroLabels.maxSelect = 5
        }
        uploadCamaroTitle.setLeftImg(resources.getDrawable(R.drawable.ic_comm_back)).setLeftClickListener {
            finish()
        }
    }


    private fun toNoReleaseUpdata( emergencyTypeBean: EmergencyTypeBean?, type: Int, toDoFinish: Int, trim: String, id: String?,evecntStatur : Int) {
        Log.e("tag", "=====toNoReleaseUpdata==picSecList==" + picSecList.size)

        rxLifeScope.launch({
            showLoading("上报中")
            var gson : Gson = Gson()
            val picList : MutableList<String> = mutableListOf()
            val updateListInfor: HashMap<String, Any?> = hashMapOf()
            updateListInfor["projectCode"] = "safe-school"
            updateListInfor["toDoFinish"] = toDoFinish
            if(id != null){
                updateListInfor["belongRegionId"] = id
            }
            val emgencyTypeList : ArrayList<Any> = ArrayList<Any>()

            for (i in  list){
                emgencyTypeList.add(toMutableList[i].id)
            }
            val selectList = mAdapter.data
            Log.e("tag", "=最后=mAdapter.data===" + selectList.size)
            for (media in selectList) {
                // A bad item ends the coroutine normally, so the onError handler below does not
                // run and the loading state stays as it is.
                if (media == null || TextUtils.isEmpty(media.path)) return@launch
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
                if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                    path = Uri.parse(path).toString()
                }
                Log.e("tag", "最后的路径为" + path)
                var info = RxHttp.postForm("http://api.example/api/file/safe-school/image/upload.json")
                    .addFile("file", File(path))
                    .upload(this) { /*监听上传进度*/
                    }
                    .toClass<String>()
                    .await()
                if(info != null){
                    val jsonObject = JsonParser.parseString(info).asJsonObject
                    if(jsonObject.has("uri")){
                        Log.e("tag","=====asJsonObject.get(\"uri\")======"+jsonObject.get("uri"))
                        picList.add(jsonObject.get("uri").asString)

                    }
                }

            }
            if(picList.size != 0){
                val urlInfor = gson.toJson(picList).toString()
                var urlInfors = JsonParser.parseString(urlInfor)
                updateListInfor["urls"] = urlInfors.asJsonArray
            }


            // A picked place fills address and coordinates. Otherwise the last fix fills the
            // current* fields, and the callback address is added further down.
            if(poiItem != null){
                updateListInfor["address"] =  poiItem!!.snippet
                updateListInfor["latitude"] =  poiItem!!.latLonPoint.latitude
                updateListInfor["longitude"] =  poiItem!!.latLonPoint.longitude

            }else{
                if(mapLocation != null){
                    var lat = mapLocation!!.latitude
                    var lot = mapLocation!!.longitude
                    updateListInfor["currentAddress"] =  mapLocation!!.address
                    updateListInfor["currentLongitude"] = lot
                    updateListInfor["currentLatitude"] = lat

                }

            }

            updateListInfor["eventStatus"] = evecntStatur

            // Present when the screen is opened for an existing item; the server gets its id
            // together with the new data.
            if(intent.getStringExtra(UPLOADACTIONID)!= null){
                updateListInfor["id"] = intent.getStringExtra(UPLOADACTIONID)!!
            }




            var inforList = emgencyTypeList
            val detailInfor = gson.toJson(inforList).toString()
            var detailInfors = JsonParser.parseString(detailInfor)
            updateListInfor["detailTypeIds"] = detailInfors.asJsonArray
            updateListInfor["eventDescription"] = trim
            updateListInfor["createTime"] = DateUtil.stampToDate( System.currentTimeMillis())
            updateListInfor["occurTime"] = tvUpLoadCamaroTime.text.toString()

            if(emergencyTypeBean != null){
                updateListInfor["detailType"] = emergencyTypeBean.id
                updateListInfor["detailTypeDes"] = emergencyTypeBean!!.riskContent
            }
            if(address != null && poiItem == null){
                updateListInfor["address"] = address!!
            }

            val parEmSave = gson.toJson( updateListInfor)
            Log.e("tag","tjsbpar上传的addReport参数："+ parEmSave)
            val onSave = RxHttp.postJson("http://api.example/api/safe/app/toDoAndreportEvent/addReport")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(parEmSave)
                .toClass<String>()
                .await()
            Log.e("tag", "===xqListBean===" + onSave)
            val jsonObject = JsonParser.parseString(onSave).asJsonObject
            val code = jsonObject.get("code")
            // Both loading indicators are cleared before the result is judged, so neither stays up
            // on either outcome.
            loading?.dismiss()
            if (code.asInt == 200) {
                dismissLoading()
                showSuccessToast("上报成功！")
                LiveEventBus.get<String>(isRefresh).post(isRefresh)
                finish()
            }else{
                dismissLoading()
                showErrorToast(jsonObject.get("message").asString)
            }

        }, onError = {
            it.printStackTrace()
            dismissLoading()
            loading?.dismiss()
            showErrorToast("上报失败！")
        })



    }

    /**
     * Posts a special-inspection report to addIncidentReport with the same photo upload loop. It
     * has no error handler, so a failed request leaves the overlay shown.
     */
    private fun toZXReleaseUpdata( emergencyTypeBean: EmergencyTypeBean?, type: Int, toDoFinish: Int, trim: String) {
        rxLifeScope.launch {
            showLoading("上报中")
            var gson : Gson = Gson()
            val picList : MutableList<String> = mutableListOf()
            val updateListInfor: HashMap<String, Any?> = hashMapOf()
            updateListInfor["projectCode"] = "safe-school"
            updateListInfor["eventDescription"] = trim
            val emgencyTypeList : ArrayList<Any> = ArrayList<Any>()
            for (i in  list){
                emgencyTypeList.add(toMutableList[i].id)
            }
            for (media in mAdapter.data) {
                if (media == null || TextUtils.isEmpty(media.path)) return@launch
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
                if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                    path = Uri.parse(path).toString()
                }
                Log.e("tag", "最后的路径为" + path)
                var info = RxHttp.postForm("http://api.example/api/file/safe-school/image/upload.json")
                    .addFile("file", File(path))
                    .upload(this) { /*监听上传进度*/
                    }
                    .toClass<String>()
                    .await()
                if(info != null){
                    val jsonObject = JsonParser.parseString(info).asJsonObject
                    if(jsonObject.has("uri")){
                        Log.e("tag","=====asJsonObject.get(\"uri\")======"+jsonObject.get("uri"))
                        picList.add(jsonObject.get("uri").asString)

                    }
                }

            }
            if(picList.size != 0){
                val urlInfor = gson.toJson(picList).toString()
                var urlInfors = JsonParser.parseString(urlInfor)
                updateListInfor["urls"] = urlInfors.asJsonArray
            }

            // When both a poi and a fix exist, the body carries the poi's address and coordinates
            // and also the fix in the current* fields.
            if(poiItem != null){
                updateListInfor["address"] =  poiItem!!.snippet
                updateListInfor["latitude"] =  poiItem!!.latLonPoint.latitude
                updateListInfor["longitude"] =  poiItem!!.latLonPoint.longitude

            }

            if(intent.getStringExtra(UPLOADACTIONID) != null){
                updateListInfor["id"] = intent.getStringExtra(UPLOADACTIONID)!!
            }
            // 0 → status 1, 1 → status 4; other values leave eventStatus out.
            if(toDoFinish==0){
                updateListInfor["eventStatus"] = 1
            }else if(toDoFinish==1){
                updateListInfor["eventStatus"] = 4
            }
            updateListInfor["toDoFinish"] = toDoFinish

            var inforList = emgencyTypeList
            val detailInfor = gson.toJson(inforList).toString()
            var detailInfors = JsonParser.parseString(detailInfor)
            updateListInfor["detailTypeIds"] = detailInfors.asJsonArray


            if(mapLocation != null){
                var lat = mapLocation!!.latitude
                var lot = mapLocation!!.longitude
                updateListInfor["currentAddress"] =  mapLocation!!.address
                updateListInfor["currentLongitude"] = lot
                updateListInfor["currentLatitude"] = lat
            }
            updateListInfor["createTime"] = DateUtil.stampToDate( System.currentTimeMillis())
            if(address != null && poiItem == null){
                updateListInfor["address"] = address!!
            }
            val parEm = gson.toJson( updateListInfor)

            Log.e("tag","tjsbpar上传addIncidentReport的参数："+ parEm)
            val onSaveEm = RxHttp.postJson("http://api.example/api/safe/app/toDoAndreportEvent/addIncidentReport")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(parEm)
                .toClass<String>()
                .await()
            val jsonObject = JsonParser.parseString(onSaveEm).asJsonObject
            val code = jsonObject.get("code")
            if (code.asInt == 200){
                dismissLoading()
                showSuccessToast("上报成功！")
                LiveEventBus.get<String>(isRefresh).post(isRefresh)
                finish()
            }else{
                dismissLoading()
                showErrorToast(jsonObject.get("message").asString)
            }

        }

    }



    /**
     * Handles the PictureSelector result for request 666.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            666 -> {
                // 图片选择结果回调
                if(resultCode ==  0){
                    Toast.makeText(this@UploadCamaroActivity,"已经取消选择",Toast.LENGTH_LONG).show()
                }else{
                    // Because the launch passed the current photos as selectionData, this list is
                    // the full selection, and setList replaces the grid's data rather than
                    // appending to it.
                    val selectPicList = PictureSelector.obtainMultipleResult(data)
                    val mAdapterWeakReference =
                        WeakReference(mAdapter)
                    // 图片选择结果回调
                    mAdapterWeakReference.get()?.let { adapter ->
                        adapter.setList(selectPicList)
                        adapter.notifyDataSetChanged()
                    }
                }
            }

        }
    }

    /**
     * Intent extra keys read by this screen. isRefresh is also the LiveEventBus channel, and its
     * payload, posted after a successful submit.
     */
    companion object {

        const val UPLOADACTIONID = "uploadactionid"
        const val UPLOADACTIONEmREUID = "uploadactionEmUid"
        const val isRefresh = "isRefresh"
        const val isShowFileAndCamaro = "isShowFileAndCamaro"
        const val UPLOADCAMARO = "uploadCamaro"
        const val UPLOADTITLE = "uploadTitle"
        const val UPLOADTYPE = "uploadTypes"
        const val TODOFINISH = "todofinish"


    }

    /**
     * Asks batchFind whether one uuid exists, sending it as a one-element uuidList. Only the first
     * existStatus entry is read: "0" opens AddDevicesPopup for the uid, type and name, and "1"
     * does nothing.
     */
    private fun getIsUidHave(uid: String, type: String,typeName: String) {
        rxLifeScope.launch({
            val json: HashMap<String, Any?> = hashMapOf()
            val gson: Gson = Gson()
            json["projectCode"] = "safe-school"
                val infoList : MutableList<String> = mutableListOf()
                infoList.add(uid)
                val listInfor = gson.toJson(infoList).toString()
                var listInfors = JsonParser.parseString(listInfor)
                json["uuidList"] = listInfors.asJsonArray
            val par = gson.toJson(json)

            Log.e("tag", """"par上传的参数："""+ par)
            val onSave = RxHttp.postJson("http://api.example/api/safe/app/emergenceResources/batchFind")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .addAll(par)
                .toClass<String>()
                .await()
            val jsonObject = JsonParser.parseString(onSave).asJsonObject
            val code = jsonObject.get("code")
            if (code.asInt == 200){
                val result = jsonObject.get("result").asJsonObject
                Log.e("tag", "/api/safe/app/emergenceResources/batchFind" + result.toString())

                val existStatus = result.get("existStatus").asJsonArray
                if(existStatus.size() != 0){
                    val status = existStatus[0].asString
                    if(status == "0"){
                        val popupView = AddDevicesPopup(this@UploadCamaroActivity, uid,type,typeName)
                        XPopup.Builder(this@UploadCamaroActivity)
                            .autoOpenSoftInput(false)
                            .asCustom(popupView)
                            .show()
                    }else if(status == "1"){
                    }
                }
            }else{
                App.getInstance().showToast(jsonObject.get("message").asString)
            }
        }, onError = { it.printStackTrace() })

    }

    /**
     * Layout inflated for this screen; the synthetic view fields used above refer to it.
     */
    override fun layoutRes(): Int {
        return R.layout.activity_upload_camaro
    }
    /**
     * Non-dark status bar icons on the primary color; fitsSystemWindows keeps content below the
     * bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    override fun onResume() {
        super.onResume()
        // Registers another map-pick observer on each resume, alongside the one from onCreate. All
        // of them make the same assignments, so several deliveries leave the same poiItem and
        // text.
        LiveEventBus.get("mapSelectLocation", PoiItem::class.java)
            .observe(this, androidx.lifecycle.Observer {
                if (it != null) {
                    poiItem = it
                    Log.e("tag","poiItem!!.direction===onResume===="+poiItem!!.direction)
                    etUploadCamaroLocation.setText(poiItem!!.snippet)
                    etUploadCamaroLocation.setSelection(poiItem!!.snippet.length)
                }

            })
    }

    private fun uploadInfor(name: String, doorId: String, idcard: String, picUrl: String) {

    }

      var picUrl: String? = null
}
