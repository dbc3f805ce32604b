/*
 * Shows one accident report loaded by id and lets the user add related students, attach one picked
 * image and submit. On creation it reads intent extras, sets up three lists and asks the view
 * model for the report. It also listens on two event-bus channels: one for a picked student and
 * one for the device location. A picked picture comes back through onActivityResult under request
 * code 666, is uploaded as a form file, and the returned uri is stored in picSecList. The
 * view-model signals handled in observe() drive the rest: they reload the report, run the final
 * uploadInfor call and close the screen.
 */
package com.lorrero.android.safecompus.ui.accidentreport

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.location.AMapLocation
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.AcReportFjAdapter
import com.lorrero.android.safecompus.common.adapter.AcReportPeopleAdapter
import com.lorrero.android.safecompus.common.adapter.GridImageAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.RelatedPerson
import com.lorrero.android.safecompus.model.bean.StudentNumberInforBean
import com.lorrero.android.safecompus.model.bean.UpPicBean
import com.lorrero.android.safecompus.ui.searchstudent.SearchStudentResultActivity
import com.lorrero.android.safecompus.utils.GlideCacheEngine
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.lorrero.android.safecompus.view.FullyGridLayoutManager
import kotlinx.android.synthetic.main.accident_report_activity.*
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.upload
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Activity state is filled in a fixed order: getUpLoadType sets the ids before onCreate reads
 * backId, and observe() reads the other extras only when the final submit runs.
 */
class AccidentReportActivity : BaseVmActivity<AccidentReportViewModel>() {
    /**
     * Filled from intent extras in getUpLoadType; the final uploadInfor call force-unwraps these,
     * so a missing extra throws there.
     */
    private var type: Int? = null
    private var upDataId: String? = null
    private var eventStatus: String? = null
    private var toDofinish: String? = null
    private var backId: String? = null
    private var address: String? = null
    /**
     * Latest location posted on the "location" channel; it stays null until one arrives and is
     * passed as-is to uploadInfor.
     */
    private var mapLocation: AMapLocation? = null
    /**
     * File name of the last picked image with underscores removed; it becomes the name half of
     * each UpPicBean.
     */
    private var mPicturePath: String = ""
    /**
     * Add button inside the footer of the people list, assigned in initRv.
     */
    private var rlAddAccidentReport: RelativeLayout? = null


    /**
     * Lists the report's existing hiddenImage attachments in rvAcReportFj.
     */
    private val mAdapter: AcReportFjAdapter by lazy {
        AcReportFjAdapter()
    }

    /**
     * Lists the report's related persons, and carries the add-student footer.
     */
    private val mPersonnelInvolvedPeopleAdapter: AcReportPeopleAdapter by lazy {
        AcReportPeopleAdapter()
    }

    /**
     * Lazy, so it is built on first use in initRv, after onAddPicClickListener (declared later)
     * has been initialised during construction.
     */
    private val mAdapters: GridImageAdapter by lazy {
        GridImageAdapter(this, onAddPicClickListener)
    }


    var picUrl: String? = null

    /**
     * Replaced by each report load; its ids are what the submit button sends.
     */
    private var listPerson: MutableList<RelatedPerson> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        getUpLoadType()
        initRv()
        // backId must already be set by getUpLoadType; if the BACKID extra is absent, this
        // force-unwrap throws.
        mViewModel.getAccidentReportInfor(backId!!)
        // A student picked on the search screen arrives here, and its single id is sent at once
        // with flag 2 and the current description. If the view model then emits true on
        // mutableUpSeccessLiveData, the report reloads and the people list refreshes.
        LiveEventBus.get("studentNumInforBean", StudentNumberInforBean::class.java)
            .observe(this, { studentInfor ->
                Log.e("tag", "===studentInfor===${studentInfor.id}")
                if (studentInfor != null) {
                    var list: MutableList<String?> = ArrayList()
                    list.add(studentInfor.id)
                    mViewModel.uploadAccidentReportRelStudent(
                        backId!!, list,
                        etAcReportUpDescribe.text.toString().trim(),
                        2
                    )
                }

            })
        onClick()

        // Only non-null updates are kept, so a null post cannot erase an earlier location.
        LiveEventBus.get("location", AMapLocation::class.java).observe(this, {
            if (it != null) {
                mapLocation = it;
            }

        })


    }

    /**
     * The submit button sends every listed person's id in list order, the trimmed description and
     * flag 1. With two persons, the list holds their two ids.
     */
    private fun onClick() {
        tvSubmitThisReport.clickWithTrigger {
            var list: MutableList<String?> = ArrayList()
            listPerson.forEach {
                list.add(it.id)
            }
            mViewModel.uploadAccidentReportRelStudent(
                backId!!,
                list,
                etAcReportUpDescribe.text.toString().trim(),
                1
            )
        }
    }

    /**
     * Both image grids use four columns, with 8dp spacing converted to pixels and no edge spacing.
     */
    private fun initRv() {
        val manager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)

        rvAcReportFj.layoutManager = manager
        val spacingDecoration = GridSpacingItemDecoration(
            4, ScreenUtils.dip2px(this, 8f),
            false
        )
        rvAcReportFj.addItemDecoration(spacingDecoration)

        val mainImGvManager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)

        rvAddAccidentReport.layoutManager = mainImGvManager
        val imGvSpacingDecoration = GridSpacingItemDecoration(
            4, ScreenUtils.dip2px(this, 8f),
            false
        )
        rvAddAccidentReport.addItemDecoration(imGvSpacingDecoration)

        // Keeps the upload grid to one image, the same limit the picker uses with maxSelectNum(1).
        mAdapters.setSelectMax(1)
        rvAddAccidentReport.adapter = mAdapters

        // rvAcReportFj is passed only for layout params (attachToRoot false); the footer is added
        // to the people adapter, not to this list.
        val footerView = layoutInflater.inflate(R.layout.fooder_view, rvAcReportFj, false);
        rvAcReportFj.adapter = mAdapter;
        rlAddAccidentReport = footerView.findViewById(R.id.rlAddAccidentReport);

        mPersonnelInvolvedPeopleAdapter.addFooterView(footerView)
        rvPersonnelInvolvedPeople.adapter = mPersonnelInvolvedPeopleAdapter

        // The search screen's result does not return here directly; it comes back over the
        // "studentNumInforBean" channel observed in onCreate.
        rlAddAccidentReport!!.clickWithTrigger {
            ActivityHelper.start(SearchStudentResultActivity::class.java);
        }
    }

    /**
     * Opens the gallery for exactly one image, with preview, free-style crop and compression. The
     * adapter's current data is passed as selectionData, so the earlier pick shows as selected.
     * The request code 666 must match the branch in onActivityResult.
     */
    private val onAddPicClickListener: GridImageAdapter.onAddPicClickListener =
        object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                PictureSelector.create(this@AccidentReportActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(1)
                    .minSelectNum(1)// 最小选择数量
                    .closeAndroidQChangeWH(true)//如果裁剪后或压缩过，则返回宽高是裁剪或压缩后的图片宽高，而不是原图的宽高。
                    .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())//如果视频有旋转角度，则默认是旋转后的宽高，而不是原视频的宽高值。
                    .selectionMode(PictureConfig.SINGLE)
                    .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                    .isPreviewImage(true)
                    .isEnableCrop(true)
                    .compressQuality(60)// 图片压缩质量
                    .glideOverride(160, 160)// glide 加载宽高
                    .freeStyleCropEnabled(true)
                    .selectionData(mAdapters.data)
                    .cutOutQuality(90)
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(666);
                // 选择结果在 onActivityResult 中处理

            }

        }

    /**
     * Each upload whose response has a "uri" appends one entry here, and the whole list goes to
     * uploadInfor on final submit.
     */
    var picSecList: MutableList<UpPicBean> = ArrayList()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            666 -> {
                // A cancelled pick only shows a toast; nothing is uploaded.
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "已经取消选择", Toast.LENGTH_LONG).show()
                } else {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    val mWeakReference = WeakReference<GridImageAdapter>(mAdapters)
                    // The grid is replaced with the new selection before the upload starts, so it
                    // shows the image even if the upload fails.
                    if (mWeakReference.get() != null) {
                        mWeakReference.get()!!.setList(selectList)
                        mWeakReference.get()!!.notifyDataSetChanged()
                    }

                    var realPath = ""

                    // A null item or empty path returns from the whole handler, so no upload
                    // happens.
                    for (media in selectList) {
                        if (media == null || TextUtils.isEmpty(media.path)) {
                            return
                        }
                        // Path choice: cropped only gives cutPath, any compression gives
                        // compressPath, otherwise the original path. Example: cropped then
                        // compressed gives compressPath, because compression runs after cropping.
                        realPath =
                            if (media.isCut() && !media.isCompressed()) {
                                // 裁剪过
                                media.cutPath
                            } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                                // 压缩过,或者裁剪同时压缩过,以最终压缩后的图片为准
                                media.compressPath
                            } else {
                                // 原图
                                media.path
                            }

                        // An untouched content-scheme path is kept in its string form.
                        if (PictureMimeType.isContent(realPath) && !media.isCut && !media.isCompressed) {
                            realPath = Uri.parse(realPath).toString()
                        }
                        Log.e("tag", "最后的路径为$realPath");
                    }
                    if (realPath.length > 0) {
                        Log.e("tag", "glide=========path====+$realPath")
                    }
                    if (realPath == null) {
                        return
                    }
                    // The name is the text after the last '/'; "/dir/IMG_01.jpg" gives
                    // "IMG01.jpg". With no '/', lastIndexOf is -1 and the whole string is used.
                    val lastIndexOf = realPath.lastIndexOf("/")
                    val path: String = realPath
                    val length = path.length
                    // 文件名去掉下划线后作为图片名称
                    mPicturePath =
                        path.substring(lastIndexOf + 1, length).replace("_", "")

                    Log.e("tag", "=====mPicturePath======$mPicturePath")
                    // Runs in the activity's lifecycle scope; the second lambda turns any failure
                    // into a toast.
                    rxLifeScope.launch({

                        // Sends the chosen file as the multipart field "file" and reads the reply
                        // body as a String.
                        val okResponse = RxHttp.postForm("http://upload-gateway.example/api/file/image/upload.json")
                            .addFile("file", File(path))
                            .upload(this) { //带进度回调
                            }
                            .toParser<String>()
                            .await()

                        // The success toast comes before parsing. A reply that is not a JSON
                        // object makes asJsonObject throw, which ends in the error toast. Without
                        // a "uri" key, nothing is added.
                        if (okResponse != null) {
                            showToast(App.getInstance(), "图片上传成功！")

                            val parseString = JsonParser.parseString(okResponse)
                            val jsonObject = parseString.asJsonObject
                            if (jsonObject.has("uri")) {
                                Log.e("tag", "=====asJsonObject.get(\"uri\")======" + jsonObject.get("uri"))
                                val picture = UpPicBean(jsonObject.get("uri").asString, mPicturePath)
                                picSecList.add(picture)
                            }
                        }


                    }, {
                        showToast(App.getInstance(), "错误：" + it.message + it.cause)
                    }, {

                    }, {

                    })

                }
            }
        }
    }


    /**
     * getIntExtra defaults to 0, so type is never null, unlike the string extras.
     */
    private fun getUpLoadType() {
        backId = intent.getStringExtra(BACKID)
        upDataId = intent.getStringExtra("userupdata")
        type = intent.getIntExtra("userupdatatype", 0)
        eventStatus = intent.getStringExtra("userupdataState")
        toDofinish = intent.getStringExtra("userupdatatodofinish")
        Log.e("tag", "测试daidealIncident id$upDataId===eventStatus===$eventStatus")

    }


    /**
     * View-model signals drive the screen: report load, reload after a student update, final
     * submit, and closing.
     */
    override fun observe() {
        super.observe()
        // Fills the read-only fields from the loaded report.
        mViewModel.mutableAccidentReportLiveData.observe(this, { report ->
            tvAccidentReportSchoolName.text = report.schoolName
            tvAcReportTime.text = report.occurTime
            tvAcReportLocation.text = report.address
            tvAcReportType.text = report.categoryStr
            tvAcReportDescribe.text = report.hiddenContent
            if (report.happenedDescription != null) {
                etAcReportUpDescribe.setText(report.happenedDescription)
                // Puts the cursor after the prefilled description.
                etAcReportUpDescribe.setSelection(report.happenedDescription?.length!!)
            }

            if (report.relatedPersons != null) {
                // Replaces the list the submit button reads, so the submit uses the freshly loaded
                // persons.
                listPerson = report.relatedPersons!!.toMutableList()
                mPersonnelInvolvedPeopleAdapter.setList(listPerson)
            }

            // The attachment block is hidden for an empty list. When hiddenImage is null, its
            // visibility is left unchanged.
            if (report.hiddenImage != null) {
                val listPic = report.hiddenImage!!.toMutableList()
                if (listPic.size == 0) {
                    llAcReportFj.visibility = View.GONE
                } else {
                    llAcReportFj.visibility = View.VISIBLE
                    mAdapter.setList(listPic)
                }
            }


        })

        // A successful student update re-fetches the report to show the new people list.
        mViewModel.mutableUpSeccessLiveData.observe(this, {
            if (it) {
                mViewModel.getAccidentReportInfor(backId!!)
            }
        })

        // Runs the final submit: the top description, an empty second argument, the intent extras,
        // the image grid, the uploaded pictures and the last location. Any missing string extra
        // throws at its force-unwrap.
        mViewModel.mutableUpBotSeccessLiveData.observe(this, {
            if (it) {
                Log.e(
                    "tag",
                    "==mutableUpBotSeccessLiveData===" + it.toString() + "   DaiDealFragmentUserUpdataEmergencyTypeValue" + intent.getStringExtra("userupdatatodoemergencytypevalue") + "   upDataId=" + upDataId + "   eventStatus=" + eventStatus + "   toDofinish=" + toDofinish + "    type=" + type
                );
                mViewModel.uploadInfor(
                    etAcReportUpTopDescribe.text.toString().trim(), "",
                    intent.getStringExtra("userupdatatodoemergencytypevalue")!!,
                    upDataId!!,
                    eventStatus!!,
                    toDofinish!!, type!!, mAdapters, picSecList, this.mapLocation
                )
            }
        })

        // Both completion signals show the same toast and close the screen; the emitted value is
        // ignored.
        mViewModel.mutableUpBotChangeSeccessLiveData.observe(this, {
            showSuccessToast("报送成功！")
            finish()
        })

        mViewModel.mutableChangeStateLiveData.observe(this, {
            showSuccessToast("报送成功！")
            finish()
        })
    }

    override fun layoutRes(): Int = R.layout.accident_report_activity

    override fun viewModelClass(): Class<AccidentReportViewModel> =
        AccidentReportViewModel::class.java

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    private fun initTitle() {
        accidentReportTitle.setCenterTitleText("事故报送").setLeftImg(
            resources.getDrawable(R.drawable.ic_comm_back)
        ).setLeftClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()

            }
        })
    }

    companion object {
        /**
         * Intent extra key for the report id that getUpLoadType reads into backId.
         */
        const val BACKID = "backId"
    }
}
