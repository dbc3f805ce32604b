/*
 * Runs the special inspection report screen: it loads one inspection task by id, shows its
 * sub-task check items as selectable labels, takes a location from a map picker and up to four
 * camera photos, then hands everything to the view model for submission. onCreate reads the intent
 * extras, wires views and bus observers and requests the task, and observe() fills the labels once
 * the task arrives. Each camera result is uploaded at once, and the returned uri is appended to
 * picSecList. At submit time, the selected label texts in listSpecialInspectLabels are matched
 * against subTasks to build the id list sent with picSecList and the typed location.
 */
package com.lorrero.android.safecompus.ui.specialinspectionreport

import ando.file.selector.FileSelector
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.PoiItem
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.GridImageAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.bean.SubTask
import com.lorrero.android.safecompus.model.bean.UpPicBean
import com.lorrero.android.safecompus.ui.mapselectlocation.MapSelectLocationActivity
import com.lorrero.android.safecompus.utils.GlideCacheEngine
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.lorrero.android.safecompus.view.FullyGridLayoutManager
import kotlinx.android.synthetic.main.activity_special_inspection_report.*
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.upload
import rxhttp.wrapper.parse.SimpleParser
import java.io.File
import java.lang.ref.WeakReference

class SpecialInspectionReportActivity : BaseVmActivity<SpecialInspectionReportViewModel>() {

    override fun viewModelClass(): Class<SpecialInspectionReportViewModel> {
        return SpecialInspectionReportViewModel::class.java
    }

    var mFileSelector: FileSelector? = null
    private var mapLocation: AMapLocation? = null
    var picUrl: String? = null
    private var poiItem: PoiItem? = null
    var zxId: String? = null
    var zxInnerId: String? = null
    var list: List<LocalMedia> = ArrayList()
    var sureNoYc: BasePopupView? = null
    /**
     * Lazy, so the adapter is first built in initRv during onCreate, by which time
     * onAddPicClickListener, declared further down, has already been initialised with the
     * instance.
     */
    private val mAdapter: GridImageAdapter by lazy {
        GridImageAdapter(this, onAddPicClickListener)
    }

    companion object {
        const val UPINNERID: String = "upinnerid"
    }

    /**
     * Texts of the currently selected labels, kept in step by the label listener and compared by
     * text with SubTask.checkItem at submit.
     */
    var listSpecialInspectLabels = mutableListOf<String>()
    /**
     * Replaced wholesale when task info arrives; stays empty if the task has no sub-tasks, so
     * every submit then goes through the no-exception confirmation.
     */
    var subTasks: MutableList<SubTask> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        // The screen needs this extra, because getZxInfor and the submit both dereference zxId
        // with !! and would throw if it were absent.
        zxId = intent.getStringExtra("uploadactionid")
        zxInnerId = intent.getStringExtra(UPINNERID)
        Log.e("tag","==SpecialInspectionReportActivity==zxId=="+zxId)
        initRv()
        onClick()
        initstudentCheckStateLabels()
        // A PoiItem posted on this bus key fills the location field with its snippet and moves the
        // cursor to the end; observing with this activity ties delivery to its lifecycle.
        LiveEventBus.get("mapSelectLocation", PoiItem::class.java).observe(this, androidx.lifecycle.Observer {

            if (it != null) {
                poiItem = it
                Log.e("tag", "poiItem!!.direction===onCreate====" + poiItem!!.direction)
                etUploadCamaroLocation.setText(poiItem!!.snippet)
                etUploadCamaroLocation.setSelection(poiItem!!.snippet.length)
            }
        })
        mViewModel.getZxInfor(zxId!!)
        // The latest AMapLocation from the bus is only stored in mapLocation; nothing shown here
        // reads it.
        LiveEventBus.get("location", AMapLocation::class.java).observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                mapLocation = it
            }
        })
    }

    private fun onClick() {
        ivCamoroLocation.clickWithTrigger {
            ActivityHelper.start(MapSelectLocationActivity::class.java)
        }

        // The location field is the only required input; the description may be empty and photos
        // are whatever has finished uploading into picSecList so far.
        tvSubmitSpecialInspection.clickWithTrigger {
            val mPicturePathStr = etUploadCamaroLocation.text.toString()

            if (mPicturePathStr.trim().isEmpty()) {
                this.showErrorToast("上报地点不能为空！")
                return@clickWithTrigger
            }
            val introduceStr = etIntroduceDes.text.toString()
            val checkItemList = mutableListOf<String>()
            // Maps selected label texts to sub-task ids, e.g. subTasks [{id "a", checkItem
            // "Fire"}, {id "b", checkItem "Exit"}] with "Exit" selected gives ["b"]; two sub-tasks
            // sharing one text would both be added.
            for (index in subTasks.indices) {
                for (i in listSpecialInspectLabels.indices) {
                    if (subTasks[index].checkItem == listSpecialInspectLabels[i]) {
                        checkItemList.add(subTasks[index].id)
                    }
                }
            }

            // With no item ticked the user must confirm there is no exception before the same
            // upload runs; the popup is kept in sureNoYc so the success observer can dismiss it
            // before finishing.
            if (checkItemList.size == 0) {
                sureNoYc = XPopup.Builder(this)
                    .hasNavigationBar(false)
                    .asConfirm("确认无任何异常?", "未勾选任何异常", "取消", "确认", {
                        Log.e("tag", "===picSecList===" + picSecList.size)
                        // picSecList holds only photos whose upload reply already carried a uri,
                        // so a photo still uploading at this moment is not sent.
                        mViewModel.uploadSpecialInspectionInfor(zxId!!, zxInnerId!!, introduceStr.trim(), picSecList, mAdapter, checkItemList, etUploadCamaroLocation.text.toString().trim())
                    }, null, false)
                sureNoYc?.show()


            } else {
                Log.e("tag", "===picSecList===" + picSecList.size)
                mViewModel.uploadSpecialInspectionInfor(zxId!!, zxInnerId!!, introduceStr.trim(), picSecList, mAdapter, checkItemList, etUploadCamaroLocation.text.toString().trim())

            }


        }
    }


    private fun initRv() {

        // Four columns with 8dp spacing, matching the four-picture limit set on the adapter below.
        val manager = FullyGridLayoutManager(this@SpecialInspectionReportActivity, 4, RecyclerView.VERTICAL, false)
        rvSpecialInspectionReportUpload.layoutManager = manager
        rvSpecialInspectionReportUpload.addItemDecoration(GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 8f), false))

        rvSpecialInspectionReportUpload.adapter = mAdapter
        mAdapter.setSelectMax(4)
    }


    private fun initstudentCheckStateLabels() {
        // Adds or removes the label's data as a string; remove drops only the first equal entry,
        // so the list mirrors the selection as long as label texts are distinct.
        uploadSpecialInspectLabels.setOnLabelSelectChangeListener { label: TextView?, data: Any, isSelect: Boolean, position: Int ->
            Log.e(
                "tag",
                "====setOnLabelSelectChangeListener====" + label!!.text + "==data====" + data + "===isSelect====" + isSelect + "===position==" + position
            )
            if (isSelect) {
                listSpecialInspectLabels.add(data.toString())
            } else {
                listSpecialInspectLabels.remove(data.toString())
            }
        }
    }

    override fun observe() {
        super.observe()
        // Builds the label texts from the sub-tasks in order and sets maxSelect to their count, so
        // any combination may be ticked.
        mViewModel.zxInforLiveData.observe(this, androidx.lifecycle.Observer {
            tvSpecialInspectionReport.text = it.name
            if (it.subTasks.size != 0) {
                llTagsName.visibility = View.VISIBLE
                subTasks = it.subTasks.toMutableList()
                val stringList = mutableListOf<String>()

                for (i in subTasks.indices) {
                    stringList.add(subTasks[i].checkItem)
                }
                uploadSpecialInspectLabels.maxSelect = stringList.size
                uploadSpecialInspectLabels.setLabels(stringList)
            } else {

                llTagsName.visibility = View.GONE
            }
        })
        // A true success value closes any open confirmation popup and leaves the screen; false is
        // ignored.
        mViewModel.zxSeccessLiveData.observe(this, androidx.lifecycle.Observer {
            if (it) {
                if (sureNoYc != null) {
                    sureNoYc!!.dismiss()
                }
                finish()
            }
        })
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)     //顶部状态栏颜色
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    private var mOverLimitStrategy: Int = 2
    var type: Int = 2
    /**
     * Server-side pictures gathered from successful uploads, each paired with its cleaned file
     * name.
     */
    var picSecList: MutableList<UpPicBean> = ArrayList()
    val IMPORT_REQUEST_CODE = 10005

    /**
     * Opens the camera for one image with free-style cropping, compresses at quality 60 except
     * images under 100 KB, passes the adapter's current data as the existing selection, and
     * reports back under request code 666.
     */
    private val onAddPicClickListener: GridImageAdapter.onAddPicClickListener = GridImageAdapter.onAddPicClickListener {


        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(1)
            .minSelectNum(1)
            .closeAndroidQChangeWH(true) //如果图片有旋转角度则 true 不修改宽高比例 不改变图片大小 否则会View宽高相反
            .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q()) //如果视频有旋转角度则 true 不修改宽高比例 不改变视频大小 否则会View宽高相反
            .selectionMode(2)
            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
            .isPreviewImage(true)
            .isCamera(true)
            .isEnableCrop(true)
            .compressQuality(60)
            .freeStyleCropEnabled(true)
            .selectionData(mAdapter.data)
            .cutOutQuality(90)
            .minimumCompressSize(100) // 小于多少kb的图片不压缩
            .forResult(666)
    }

    /**
     * 返回结果回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {

            // Must match the request code passed to forResult in onAddPicClickListener.
            666 -> {

                if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, "已经取消选择", Toast.LENGTH_LONG).show()


                } else {
                    // The adapter list is replaced by the returned selection before any upload
                    // starts, so the grid can show a photo whose upload later fails.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    val weakReference = WeakReference(mAdapter)
                    if (weakReference.get() != null) {
                        weakReference.get()!!.setList(selectList)
                        weakReference.get()!!.notifyDataSetChanged()
                    }
                    var mPicturePath = ""
                    for (media in selectList) {
                        // A null entry or an empty path abandons the whole result, so nothing is
                        // uploaded.
                        if (media == null || TextUtils.isEmpty(media.path)) {
                            return
                        }


                        val chooseModel = media.chooseModel
                        // Picks the final file: cut but not compressed gives cutPath, any
                        // compressed image gives compressPath, otherwise the original path; e.g.
                        // isCut true and isCompressed true yields compressPath.
                        val path: String = if (media.isCut && !media.isCompressed) {
                            // 裁剪过
                            media.cutPath
                        } else {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            if (media.isCompressed || media.isCut && media.isCompressed) {
                                media.compressPath
                            } else {
                                // 原图
                                media.path
                            }
                        }
                        // mPicturePath is overwritten on each pass, so after the loop it holds the
                        // path of the last media item and only that one is uploaded.
                        mPicturePath = if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                            Uri.parse(path).toString()
                        } else {
                            path
                        }
                        Log.e("tag", "最后的路径为" + mPicturePath)
                    }

                    if (mPicturePath.isNotEmpty()) {


                        Log.e("tag", "glide=========path====+$mPicturePath")
                    }


                    // File name after the last slash with underscores removed, e.g.
                    // "/x/IMG_a_b.jpg" gives "IMGab.jpg".
                    val nameStrLast = mPicturePath.substring(mPicturePath.lastIndexOf("/") + 1, mPicturePath.length).replace("_", "")
                    Log.e("tag", "=====mPicturePath======$nameStrLast")
                    // rxLifeScope ties the coroutine to this activity, and the second lambda
                    // receives any request or parsing error as a toast.
                    rxLifeScope.launch({
                        val result = RxHttp.postForm("http://gateway.example/api/file/safe-school/image/upload.json")
                            .addFile("file", File(mPicturePath))
                            .upload(this) {  //这里是上传进度回调
                                // The progress callback shows a toast once it reaches 100, which
                                // can come before the server reply is parsed.
                                val currentProgress = it.progress //当前进度 0-100
                                val currentSize = it.currentSize //当前已上传的字节大小
                                val totalSize = it.totalSize //要上传的总字节大小
                                if (currentProgress == 100){
                                    Log.e("tag", "==" + mPicturePath + "==图片上传成功")
                                    App.instance.showToast("图片上传成功！")
                                }

                            }
                            // 这里使用await协程方式发起请求
                            .toParser(object : SimpleParser<String>() {})
                            .await()
                        // The body is parsed as a JSON object. A non-object reply throws, and the
                        // error callback says so; the picture is not recorded.
                        if (result != null) {


                            val jsonObject: JsonObject = JsonParser.parseString(result).asJsonObject
                            // A reply object without a "uri" key adds nothing and shows no error.
                            if (jsonObject.has("uri")) {
                                Log.e("tag", "=====asJsonObject.get(\"uri\")======" + jsonObject["uri"])
                                val url: String = jsonObject["uri"].asString
                                picSecList.add(UpPicBean(url, nameStrLast))

                            }
                        }

                    }, {
                        //网址请求错误的时候回调
                        App.instance.showToast(it.msg)
                    })
                }
            }

        }
    }


    /**
     * The left title button closes the screen without submitting.
     */
    private fun initTitle() {
        specialInspectionReportTitle
            .setCenterTitleText("专项检查")
            .setLeftClickListener {
                finish()
            }
    }


    /**
     * Gives same-module code the same lazily created adapter instance that the grid uses.
     */
    internal fun getMAdapter(): GridImageAdapter {
        return mAdapter
    }

    override fun layoutRes(): Int = R.layout.activity_special_inspection_report
}
