/*
 * Collects a text feedback and, when the launching intent asks for it, one picture, then submits
 * both through the view model. Tapping add opens the picture selector with request code 666.
 * onActivityResult shows the pick in the grid, uploads the file, and stores the returned uri with
 * a normalized file name in picSecList. On submit, the grid item's name is normalized the same way
 * and matched against picSecList to fill listBackImages, which goes to toLearnFeedBack with the
 * text and feed type id. An upload must finish before submit can find a match, and a true
 * isSeccessUpdata closes the screen.
 */
package com.lorrero.android.safecompus.ui.learnfeedback

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.GridLayoutManager

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.GridImageAdapter
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.bean.UpPicBean
import com.lorrero.android.safecompus.utils.GlideCacheEngine
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.view.FullyGridLayoutManager

import java.io.File
import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_learn_feed.*

import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.upload

class LearnFeedActivity : BaseVmActivity<LearnFeedViewModel>() {
    var picUrl: String? = null
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption
    var id: String? = null
    /**
     * Uris sent with the feedback; only the picture branch of submit fills it, so the "nohas"
     * branch sends it empty.
     */
    var listBackImages:MutableList<String> = mutableListOf()
    /**
     * Lazy, so the adapter is built on first use in onCreate, after the listener property below
     * has been set during construction.
     */
    private val mAdapter: GridImageAdapter by lazy { GridImageAdapter(this, onAddPicClickListener)}
    /**
     * Name of the latest picked file: its last path segment with underscores removed. Set in
     * onActivityResult and read inside the upload callback.
     */
    private var mPicturePath = ""
    private var isLocation = true
    //图片上传成功后保存pic.uri和图片名称
    var picSecList = mutableListOf<UpPicBean>()
    /**
     * Opens the gallery for a single image with cropping, compression quality 60, and no
     * compression below 100 KB. The adapter's current data is passed as the preselection, and the
     * result returns through onActivityResult with code 666.
     */
    private val onAddPicClickListener: GridImageAdapter.onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            PictureSelector.create(this@LearnFeedActivity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .minSelectNum(1)
                .closeAndroidQChangeWH(true) //如果图片有旋转角度则对换
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q()) //如果视频有旋转角度则对换
                .selectionMode(PictureConfig.SINGLE) //选择模式
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .isPreviewImage(true)
                .isEnableCrop(true)
                .compressQuality(60)     //压缩质量
                .glideOverride(160, 160)  //设置glide加载的尺寸大小
                .freeStyleCropEnabled(true)
                .selectionData(mAdapter.data)
                .cutOutQuality(90)       //裁剪输出质量
                .minimumCompressSize(100) //小于100kb的图片不压缩
                .forResult(666)
        }
    }
    override fun viewModelClass(): Class<LearnFeedViewModel> {
        return LearnFeedViewModel::class.java
    }

    /**
     * The HASPIC value "has" shows the picture panel and any other non-null value hides it; a
     * missing extra keeps the layout's default. The backQuestion extra is shown only when present.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initTitle()
        Log.e("tag","获取到的id为："+getIntent().getStringExtra(FEEDTYPEID))
        //判断是否需要上传图片
        if (getIntent().getStringExtra(HASPIC) != null) {
            if (getIntent().getStringExtra(HASPIC) == "has"){
                llShowPic.visibility = View.VISIBLE
            }else{
                llShowPic.visibility = View.GONE
            }
        }
        if (getIntent().getStringExtra("backQuestion") != null) {
            tvBackQuestionId.setVisibility(View.VISIBLE)
            val backQuestion = getIntent().getStringExtra("backQuestion")
            tvBackQuestionId.setText(backQuestion)
        }else{
            tvBackQuestionId.setVisibility(View.GONE)
        }

        //初始化上传图片列表
        initRecycleView()
        onClick()

    }
    companion object {
        /**
         * Intent extra keys; the HASPIC values compared in this screen are "has" and "nohas".
         */
        const val FEEDTYPEID = "feedTypeId"
        const val HASPIC = "hasPic"
    }

    /**
     * Four-column grid with 8dp spacing, and the adapter is limited to one picture.
     */
    private fun initRecycleView() {
        val manager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        rvLearnFeed.setLayoutManager(manager)
        rvLearnFeed?.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(this, 8f), false
            )
        )
        mAdapter.setSelectMax(1)
        rvLearnFeed?.setAdapter(mAdapter)

    }
    /**
     * Left button closes the screen; right button validates and submits.
     */
    private fun initTitle() {
        learnFeedTitle.setCenterTitleText("学习反馈")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
            .setRightText("提交")
            .setRightTextVisible(true)
            .setRightClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Trimmed text; blank input only shows the "description cannot be empty"
                    // toast.
                    val trim = etLearnFeed.text.toString().trim()
                    if (trim.isNotEmpty()) {
                        // When HASPIC is missing, nothing is submitted and no message is shown.
                        if (intent.getStringExtra(HASPIC) != null) {
                            if (getIntent().getStringExtra(HASPIC) == "nohas"){
                                // The FEEDTYPEID extra is null-asserted, so a missing extra throws
                                // NullPointerException.
                                mViewModel.toLearnFeedBack(getIntent().getStringExtra(FEEDTYPEID)!!,trim,listBackImages)
                            }else{
                                // picSecList gains entries only after a successful upload, so an
                                // empty list means no uploaded picture yet.
                                if (picSecList.isEmpty()){
                                    App.instance.showToast("请先选择图片！")
                                }else{
                                    listBackImages.clear()
                                    // Walks the grid items and stops at the first null item or one
                                    // with an empty path.
                                    for (media in mAdapter.data) {
                                        if (media == null || TextUtils.isEmpty(media.path)
                                        ) {
                                            break
                                        }
                                        val pictureType = media.chooseModel
                                        // Cropped-only gives cutPath, and any compressed item
                                        // gives compressPath; for example, cropped and compressed
                                        // resolves to compressPath. Otherwise the original path is
                                        // used.
                                        var path: String = if (media.isCut && !media.isCompressed) {
                                            media.cutPath
                                        } else if (media.isCompressed || (media.isCut && media.isCompressed)) {
                                            media.compressPath
                                        } else {
                                            media.path
                                        }
                                        // Content-scheme strings are reparsed only when the item
                                        // was neither cropped nor compressed.
                                        if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed
                                        ) {
                                            path = Uri.parse(path).toString()
                                        }
                                        Log.e("tag","最后的路径为"+path)
                                        // Normalizes exactly as onActivityResult does so names can
                                        // match; for example, "/a/b/crop_photo_1.jpg" becomes
                                        // "crop_photo_1.jpg" and then "cropphoto1.jpg".
                                        val localpPath = path.substring(path.lastIndexOf("/") + 1, path.length)
                                        val mPicturePath = localpPath.replace("_", "")
                                        // Adds to listBackImages, which each submit starts
                                        // empty.
                                        if (picSecList.isNotEmpty()){
                                            // Every entry with the same name is added, so repeated
                                            // uploads of one file add one uri each.
                                            for (pic in picSecList){
                                                if (pic.localPath == mPicturePath){
                                                    Log.e("tag","=======2最后选择了===pic.uri==="+pic.uri+"========"+pic.localPath)
                                                    listBackImages.add(pic.uri)
                                                }
                                            }
                                        }
                                        // Submits only when at least one uri matched; with the
                                        // grid limited to one item this runs at most once.
                                        if (listBackImages.size != 0){
                                            Log.e("tag","=====id======"+id+"===trim===="+trim+"===listBackImages====="+listBackImages.size)
                                            mViewModel.toLearnFeedBack(getIntent().getStringExtra(FEEDTYPEID)!!,trim,listBackImages)
                                        }
                                    }
                                }

                            }

                        }
                    }else{
                        App.instance.showToast("反馈说明不能为空！")
                    }
                }

            })
    }
    /**
     * A true update result shows a success toast and closes the screen; false is ignored.
     */
    override fun observe() {
        super.observe()
        mViewModel.isSeccessUpdata.observe(this, Observer {
            if (it){
                App.instance.showToast("反馈成功！")
                finish()
            }
        })
    }
    private fun onClick() {

    }
    /**
     * A cancelled pick shows a toast and returns with nothing uploaded. Otherwise the returned
     * list replaces the grid's data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            666 -> {
                if (resultCode ==RESULT_CANCELED){
                    Toast.makeText(this,"已经取消选择",Toast.LENGTH_LONG).show()
                    return
                }
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                val selectList1 = selectList
                val adapterReference = WeakReference(mAdapter)
                if (adapterReference.get() != null) {
                    adapterReference.get()!!.setList(selectList)
                    adapterReference.get()!!.notifyDataSetChanged()
                }
                // Ends as the resolved path of the last returned item. A null item or an empty
                // path returns before any upload.
                var path=""
                for (media in selectList1) {
                    if (media == null || TextUtils.isEmpty(media.path)
                    ) {
                        return
                    }
                    val pictureType = media.chooseModel
                    path = if (media.isCut && !media.isCompressed) {
                        media.cutPath
                    } else if (media.isCompressed || (media.isCut && media.isCompressed)) {
                        media.compressPath
                    } else {
                        media.path
                    }
                    if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed
                    ) {
                        path = Uri.parse(path).toString()
                    }
                    Log.e("tag","最后的路径为"+path)
                }
                if (path.length >0){
                    Log.e("tag","glide=========path====+"+path)
                }
                // Same name normalization as the submit handler, stored in the field so the upload
                // callback pairs it with the uri.
                if (path != null) {
                    val localpPath = path.substring(path.lastIndexOf("/") + 1, path.length)
                    mPicturePath = localpPath.replace("_", "")
                    Log.e("tag","=====mPicturePath======"+mPicturePath)

                    // Runs in the activity's lifecycle scope. A failure is shown, and picSecList
                    // stays unchanged.
                    rxLifeScope.launch({

                    // Sends the picture as the multipart form field "file".
                    RxHttp.postForm("https://api.example/api/file/school/image/upload.json")
                        .addFile("file",File(path))
                        .upload(this) {
                            val progress = it.progress //当前进度 0-100
                            val currentSize = it.currentSize //当前已上传的字节大小
                            val totalSize = it.totalSize //要上传的总字节大小
                            // The toast reflects upload progress reaching 100 percent, before the
                            // server response is read.
                            if (progress == 100){
                                App.instance.showToast("图片上传成功！")
                            }
                        }
                        .toClass<String>()
                        .await()?.apply {
                            // Any exception thrown while parsing the body goes to the error block
                            // below. A parsed object without a "uri" key adds nothing.
                            val asJsonObject = JsonParser.parseString(this).asJsonObject
                            if (asJsonObject.has("uri")) {
                                Log.e("tag","=====asJsonObject.get(\"uri\")======"+asJsonObject.get("uri"))
                                // picSecList is never cleared, so pairs from earlier uploads stay
                                // available for matching.
                                picSecList?.add(UpPicBean(asJsonObject.get("uri").asString,mPicturePath))
                            }
                        }
                },{
                        // Shows the failure message, and picSecList is left as it was.
                        App.instance.showToast(it.msg)
                    })
                }
            }
        }
    }
    private fun uploadInfor(
        name: String,
        doorId: String,
        idcard: String,
        picUrl: String
    ) {

    }
    private fun toLearnFeed() {

    }

    override fun layoutRes(): Int {
        return R.layout.activity_learn_feed
    }

    /**
     * Status bar uses the primary color with light icons, and the content fits system windows.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }
}
