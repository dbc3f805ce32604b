/*
 * Lets a teacher file a leave request, either for themselves or for a student, depending on an
 * intent extra. onCreate reads that extra to set which sections show and the title, builds the
 * attachment grid, wires the click handlers and listens on an event bus for the chosen student,
 * sent as a JSON string. Attachments reach the shared GridImageAdapter in two ways: camera or
 * gallery picks come back through onActivityResult with code 666, and document picks arrive in the
 * FileSelector callback, which appends to the adapter's list. Submitting reads the on-screen
 * fields, checks them in a fixed order, shows a loader and hands everything, including the
 * adapter, to LeaveViewModel.toSubmitLeave. observe() closes the screen once the view model
 * reports success.
 */
package com.lorrero.android.safecompus.ui.zxx.leave

import ando.file.core.FileLogger
import ando.file.selector.FileSelectCallBack
import ando.file.selector.FileSelectCondition
import ando.file.selector.FileSelectResult
import ando.file.selector.FileSelector
import ando.file.selector.FileType
import ando.file.selector.IFileType
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lxj.xpopup.XPopup
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.GridImageAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.StudentAskLeaveReportBean
import com.lorrero.android.safecompus.model.bean.UpPicBean
import com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore
import com.lorrero.android.safecompus.ui.zxx.chooseclass.ChooseClassActivity
import com.lorrero.android.safecompus.utils.DateUtil
import com.lorrero.android.safecompus.utils.GlideCacheEngine
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import com.lorrero.android.safecompus.view.FullyGridLayoutManager
import java.lang.ref.WeakReference
import java.util.Date

/**
 * Mode is held in studentOrTeacher, the picked student in studentAskLeaveReportBean, and the
 * attachments in mAdapter; the click handlers and callbacks below all read these.
 */
class TeacherLeaveActivity : BaseVmActivity<LeaveViewModel>() {
    /**
     * Filled only when a student arrives over the StudentAskLeave event channel; stays null in
     * teacher-only use.
     */
    private var classId: String? = null
    private var className: String? = null

    /**
     * StudentAskLeave is the event-bus channel key that carries the selected student as JSON.
     * TEACHERANDSTU is the intent extra key whose value "student" switches on student mode.
     */
    companion object{
        const val StudentAskLeave = "StudentAskLeave"
        const val TEACHERANDSTU = "teacherandstu"
    }
    /**
     * Set from the bottom list, where item 0 gives 1 and item 1 gives 2. It stays 0 until a type
     * is picked, and submit passes on whatever value it holds at that moment.
     */
    internal var leaveType :Int = 0
    var mFileSelector: FileSelector? = null
    private var studentAskLeaveReportBean: StudentAskLeaveReportBean? = null
    /**
     * Written by the time pickers. The submit handler declares locals with the same names, so the
     * text it sends comes from the TextViews and not from these fields.
     */
    internal var endTime : String = ""
    internal var startTime :String = ""
    /**
     * Empty when the extra is missing. Every check compares it with "student", so empty behaves as
     * teacher mode for the title and for the name and number fill-in.
     */
    private var studentOrTeacher :String = ""
    internal val mAdapter by lazy { GridImageAdapter(this, onAddPicClickListener) }
    var list: MutableList<LocalMedia> = mutableListOf()
    /**
     * Request code for the file selector. It must stay different from 666, which onActivityResult
     * uses for the PictureSelector result.
     */
    val IMPORT_REQUEST_CODE = 10005
    /**
     * Uploaded-picture records. The submit loop matches each attachment's file name, with
     * underscores stripped, against their localPath.
     */
    var picSecList: List<UpPicBean> = ArrayList()


    /**
     * Handed unchanged to FileSelector.setOverLimitStrategy.
     */
    internal var mOverLimitStrategy = 2
    override fun viewModelClass() = LeaveViewModel::class.java

    override fun layoutRes() = R.layout.leave_teacher_leave_activity
    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Student mode shows the student picker row and hides the name/number block; any other
        // value does the reverse. With no extra at all, the layout's default visibility is kept.
        if (intent.getStringExtra(TEACHERANDSTU)!=null){
            studentOrTeacher = intent.getStringExtra(TEACHERANDSTU)!!

            if (studentOrTeacher.equals("student")){
                findViewById<LinearLayout>(R.id.llToSelectStu).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llStuOrTeacherInfor).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.llToSelectStu).visibility =View.GONE
                findViewById<LinearLayout>(R.id.llStuOrTeacherInfor).visibility =View.VISIBLE
            }
        }
        // initTitle must run after studentOrTeacher is assigned, because the title text is chosen
        // from it.
        initTitle()
        initRv()
        onClick()
        // Bound to this activity's lifecycle. Each posted JSON string replaces the selected
        // student and shows both rows, so the picked student's name and number appear in the info
        // block.
        LiveEventBus.get(StudentAskLeave, String::class.java).observe(this){
            if (it!=null){
                Log.e("tag","==StudentAskLeave==收到了")
                 studentAskLeaveReportBean = Gson().fromJson(it, StudentAskLeaveReportBean::class.java)
                className = studentAskLeaveReportBean!!.className
                classId= studentAskLeaveReportBean!!.id
                findViewById<LinearLayout>(R.id.llToSelectStu).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llStuOrTeacherInfor).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvLeaveName).text = studentAskLeaveReportBean!!.name
                findViewById<TextView>(R.id.tvWorkNum).text = studentAskLeaveReportBean!!.studentNumber
            }
        }
        // In teacher mode the name and job number come from the stored user info. The !! throws if
        // the store returns null.
        if (!studentOrTeacher.equals("student")){
            findViewById<TextView>(R.id.tvLeaveName).text =UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()!!.userName
            findViewById<TextView>(R.id.tvWorkNum).text =UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()!!.jobNumber
        }
    }

    private fun initRv() {
        // Four-column grid with 8dp gaps. The adapter allows at most five attachments.
        val manager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvAddUploadLv).layoutManager = manager
        findViewById<RecyclerView>(R.id.rvAddUploadLv).addItemDecoration(GridSpacingItemDecoration(4,ScreenUtils.dip2px(this,8f), false))
        findViewById<RecyclerView>(R.id.rvAddUploadLv).adapter = mAdapter
        mAdapter.setSelectMax(5)
    }

    override fun observe() {
        super.observe()
        // A true value dismisses the loader, shows a success toast and closes the screen. A false
        // value only dismisses the loader, so the form stays as it is and can be sent again.
        mViewModel.submitStatusLiveData.observe(this){
            if (it){
                dismissLoading()
                showSuccessToast("提交成功！")
                finish()
            }else{
                dismissLoading()
            }
        }
    }

    private fun onClick() {
        findViewById<LinearLayout>(R.id.llSelectTeacherLeaveType).clickWithTrigger {
            // Position 0 maps to leaveType 1 and any other position to 2. The chosen label is
            // copied into tvLeaveType.
            XPopup.Builder(this).isDestroyOnDismiss(true).asBottomList("请选择请假的类型", arrayOf("事假","病假"),
                null, 0
            ) { position, szItem ->
                if (position==0){
                    leaveType = 1
                }else{
                    leaveType = 2
                }
                findViewById<TextView>(R.id.tvLeaveType).text = szItem
            }
                .show()
        }
        findViewById<LinearLayout>(R.id.llToSelectStu).clickWithTrigger {
            // Opens class selection in "stuAskLeave" mode; the chosen student comes back through
            // the StudentAskLeave bus channel, not as an activity result.
            ActivityHelper.start(ChooseClassActivity::class.java,
                mapOf("chooseclasstype" to "stuAskLeave")
            )
        }

        findViewById<TextView>(R.id.tvTeacherLeaveSubmit).clickWithTrigger {
            // Validation uses the trimmed text shown on screen, so a time counts as chosen only
            // once a picker has written it into the TextView.
            var startTime = findViewById<TextView>(R.id.tvTeacherStartTime).text.toString().trim()
            var endTime = findViewById<TextView>(R.id.tvTeacherEndTime).text.toString().trim()
            var leaveInfor = findViewById<EditText>(R.id.etTeacherLeaveInfor).text.toString().trim()

            var files :MutableList<LocalMedia> = mAdapter.getData()
            var filePath = ArrayList<String>()

            // Works out each attachment's final local path. The first entry that is null or has an
            // empty path ends the whole click handler, so no validation or submit follows.
            for (media in files){
                if (media ==null ||TextUtils.isEmpty(media.path)){
                    return@clickWithTrigger

                }

                val chooseModel = media.chooseModel
                var path: String
                // A crop without compression uses cutPath. Any compression uses compressPath:
                // isCut=true with isCompressed=true gives compressPath. Otherwise the original
                // path is used.
                if ( media.isCut && !media.isCompressed) {
                    // 裁剪过
                    path = media.cutPath
                }else if(media.isCompressed || media.isCut && media.isCompressed){
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.compressPath
                } else{
                    // 原图
                    path = media.path
                }
                // content:// 路径转为 Uri 字符串
                if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                    path = Uri.parse(path).toString()
                }
                Log.e("tag","最后的路径为$path")

                // 取文件名并去掉下划线，与已上传图片的本地路径比对
                var fileName = path.substring(path.lastIndexOf("/") + 1, path.length)
                // Example: "/sdcard/a/IMG_1_2.jpg" gives fileName "IMG_1_2.jpg", then "IMG12.jpg".
                // Every picSecList entry with that localPath adds its uri, so duplicate records
                // each add one.
                var fileNameNoUnderscore = fileName.replace("_","")
                if (picSecList.isNotEmpty()){
                    for (pic in picSecList){
                        if (pic.localPath == fileNameNoUnderscore){
                            Log.e("tag","=======2最后选择了===pic.uri==="+pic.uri+"========"+pic.localPath)
                            filePath.add(pic.uri)
                        }
                    }
                }
            }
            // Student mode also requires a picked student before the time and attachment checks.
            // Teacher mode skips that check. Only the first failing check shows its toast.
            if (studentOrTeacher .equals("student")) {
                if (studentAskLeaveReportBean==null){
                    showErrorToast("请先选择学生！")
                }else if (startTime.isEmpty()) {
                    showErrorToast("请先选择开始时间！")
                } else if (endTime.isEmpty()) {
                    showErrorToast("请先选择结束时间！")
                } else if (mAdapter.data!!.size==0) {
                    showErrorToast("请先上传附件！")
                } else{
                    if (studentAskLeaveReportBean!=null){
                        showLoading("提交中")
                        // With a picked student the call sends "1" and the student's id. Otherwise
                        // it sends "2" and an empty id. The adapter itself is passed, so the view
                        // model reads the current attachments.
                        mViewModel.toSubmitLeave("1",
                            leaveType, startTime, endTime, leaveInfor,mAdapter,studentAskLeaveReportBean!!.id)
                    }else{
                        showLoading("提交中")
                        mViewModel.toSubmitLeave("2",
                            leaveType, startTime, endTime, leaveInfor,mAdapter,"")
                    }
                }
            }else{
                if (startTime.isEmpty()) {
                    showErrorToast("请先选择开始时间！")
                } else if (endTime.isEmpty()) {
                    showErrorToast("请先选择结束时间！")
                } else if (mAdapter.data!!.size==0) {
                    showErrorToast("请先上传附件！")
                } else{
                    // Teacher mode still sends the student branch when a student was picked
                    // earlier through the event bus.
                    if (studentAskLeaveReportBean!=null){
                        showLoading("提交中")
                        mViewModel.toSubmitLeave("1",
                            leaveType, startTime, endTime, leaveInfor,mAdapter,studentAskLeaveReportBean!!.id)
                    }else{
                        showLoading("提交中")
                        mViewModel.toSubmitLeave("2",
                            leaveType, startTime, endTime, leaveInfor,mAdapter,"")
                    }
                }
            }
        }
        findViewById<LinearLayout>(R.id.llSelectTeacherLeaveStartTime).clickWithTrigger{
            // The picker shows year, month, day and hour only, and the cyclic wheels wrap. On
            // confirm the date is formatted by DateUtil.getSelectTime and shown in
            // tvTeacherStartTime, which submit reads.
            TimePickerBuilder(this,object :OnTimeSelectListener{
                override fun onTimeSelect(date: Date?, v: View?) {
                    Log.e("tag","==llSelectTeacherLeaveStartTime=date="+date)
                    startTime = DateUtil.getSelectTime(date)
                    findViewById<TextView>(R.id.tvTeacherStartTime).text = startTime
                }
            })
                .setType(booleanArrayOf(true, true, true, true, false, false)) //分别对应年月日时分秒
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(20)
                .setTitleText("请选择开始时间")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(false)
                .build().show()
        }
        findViewById<LinearLayout>(R.id.llSelectTeacherLeaveEndTime).clickWithTrigger{
            // Same setup as the start picker, but the result goes to endTime and tvTeacherEndTime.
            // Nothing here checks that the end comes after the start.
            TimePickerBuilder(this,object :OnTimeSelectListener{
                override fun onTimeSelect(date: Date?, v: View?) {
                    endTime = DateUtil.getSelectTime(date)
                    findViewById<TextView>(R.id.tvTeacherEndTime).text = endTime
                }
            })
                .setType(booleanArrayOf(true, true, true, true, false, false)) //分别对应年月日时分秒
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(20)
                .setTitleText("请选择结束时间")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(false)
                .build().show()
        }
    }

    private fun initTitle() {
        val drawable: Drawable = resources.getDrawable(R.drawable.ic_comm_back)
        // The title reads "学生请假" (student leave) only in student mode. The back icon finishes the
        // activity.
        findViewById<DefaultTopTitleBarWhite>(R.id.titleLeave).setCenterTitleText(if (studentOrTeacher.equals("student")) "学生请假" else "老师请假").setLeftImg(drawable).setLeftClickListener {
            finish()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the file selector first, which handles its own request code; then
        // the PictureSelector result is handled.
        mFileSelector?.obtainResult(requestCode, resultCode, data)
        // 666 matches forResult(666) in both the camera and gallery branches. A cancel shows a
        // toast and leaves the grid unchanged.
        if (requestCode == 666) {
            // 结果回调
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "已经取消选择", Toast.LENGTH_LONG).show()
                return
            }
            // The picks replace the adapter's list rather than adding to it. Because the pickers
            // were opened with selectionData(mAdapter.data), earlier picks come back in this list
            // too.
            val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            val gridImageAdapterWeakReference = WeakReference(mAdapter)
            gridImageAdapterWeakReference.get()?.let {
                it.setList(selectList)
                it.notifyDataSetChanged()
            }

            // Uses the same cut/compress path choice as the submit loop, but the resolved path is
            // only logged. An entry with an empty path stops the loop.
            for (media in selectList){
                if (media ==null ||TextUtils.isEmpty(media.path)){
                    return
                }
                val chooseModel = media.chooseModel
                var path: String
                if ( media.isCut && !media.isCompressed) {
                    // 裁剪过
                    path = media.cutPath
                }else if(media.isCompressed || media.isCut && media.isCompressed){
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.compressPath
                } else{
                    // 原图
                    path = media.path
                }
                // content:// 路径转为 Uri 字符串
                if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                    path = Uri.parse(path).toString()
                }
                Log.e("tag","最后的路径为$path")
            }
        }
    }

    /**
     * Shown when the grid's add cell is tapped. It offers three sources: camera (0), gallery (1)
     * and file (2).
     */
    private val onAddPicClickListener: GridImageAdapter.onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            XPopup.Builder(this@TeacherLeaveActivity)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择附件类型", arrayOf("拍照","相册","文件"),
                    null, -1
                ) { position, szItem ->
                    if (position==0){
                        // Images only, up to 4 per pick, with free-style crop and compression
                        // quality 60. Files under the minimum size are left uncompressed.
                        PictureSelector.create(this@TeacherLeaveActivity)
                            .openCamera(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .maxSelectNum(4)
                            .minSelectNum(1)
                            .closeAndroidQChangeWH(true)
                            .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                            .isPreviewImage(true)
                            .isCamera(true)
                            .isEnableCrop(true)
                            .compressQuality(60)
                            .freeStyleCropEnabled(true) //自由裁切
                            .selectionData(mAdapter.data)
                            .cutOutQuality(90)
                            .minimumCompressSize(100) //File size minimum compressed map
                            .forResult(666)
                    }else if (position==1){
                        PictureSelector.create(this@TeacherLeaveActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .maxSelectNum(4)
                            .minSelectNum(1)
                            .closeAndroidQChangeWH(true)
                            .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                            .isPreviewImage(true)
                            .isCamera(true)
                            .isEnableCrop(true)
                            .compressQuality(60)
                            .freeStyleCropEnabled(true) //自由裁切
                            .selectionData(mAdapter.data)
                            .cutOutQuality(90)
                            .minimumCompressSize(100) //File size minimum compressed map
                            .forResult(666)
                    }else if (position==2){
                        // Allows exactly one file per pick; the min and max counts are both 1. The
                        // selector is kept in mFileSelector so onActivityResult can pass the
                        // result back to it.
                        mFileSelector =  FileSelector.with(this@TeacherLeaveActivity)
                            .setRequestCode(IMPORT_REQUEST_CODE)
                            .setMultiSelect()
                            .setMinCount(1, "设定类型文件至少选择一个!")
                            .setMaxCount(1, "最多选一个文件!")
                            .setOverLimitStrategy(mOverLimitStrategy)
                            .setMimeTypes("image/*","text/*","text/plain","application/pdf","application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document","application/vnd.ms-powerpoint","application/vnd.openxmlformats-officedocument.presentationml.presentation")
                            .filter(object : FileSelectCondition {
                                // Images pass only when the Uri has a non-blank path. Audio, Word,
                                // PDF, PPT and text pass. Any other type is rejected.
                                override fun accept(fileType: IFileType, uri: Uri?): Boolean {
                                    return when (fileType) {
                                        FileType.IMAGE -> { // 图片要求路径非空
                                            uri?.let {
                                                val path = it.path
                                                !path.isNullOrBlank()
                                            }?:run { false }
                                        }
                                        FileType.AUDIO,FileType.WORD,FileType.PDF,FileType.PPT,FileType.TXT,-> true// 这些类型全部允许
                                        else -> false // 默认全部不允许
                                    }
                                }
                            })
                            .callback(object : FileSelectCallBack {
                                // A null or empty result just returns.
                                override fun onSuccess(results: List<FileSelectResult>?) {
                                   FileLogger.w("FileSelectCallBack onSuccess ${results?.size}")
                                    if (results == null || results.isEmpty()){
                                        Log.e("tag","==FileSelectCallBack=====没有选取文件==uri==")
                                        return
                                    }
                                    // Results are appended to the adapter's current data rather
                                    // than replacing it. Images and other files are built as
                                    // LocalMedia with different final arguments.
                                    list = mAdapter.getData()
                                    Log.e("tag","==添加之前=="+list.size)
                                    for (it in results){
                                        val path = it.filePath
                                        val uri = it.uri
                                        val fileType = it.fileType
                                        if (it.fileType == FileType.IMAGE){
                                            val localMedia = LocalMedia(path, 2, false, 0, 0, 6)
                                            list.add(localMedia)
                                        }else{
                                            val localMedia = LocalMedia(path, 2, false, 0, 0, 5)

                                            list.add(localMedia)
                                        }
                                        Log.e("tag","==添加之后=="+list.size)
                                        for (it in list){
                                            Log.e("tag","==添加之后=数据="+it.path+"===="+it.toString())
                                        }
                                        // The list is set and the grid refreshed inside the loop,
                                        // once per result; with the max count at 1 this runs once.
                                        mAdapter!!.setList(list)
                                        mAdapter!!.notifyDataSetChanged()
                                        val lastIndexOf = path?.lastIndexOf("/")
                                        val sbuStr = path?.length
                                    }
                                }

                                // Errors are only logged, so the grid stays as it was.
                                override fun onError(e: Throwable?) {
                                    FileLogger.e("FileSelectCallBack onError ${e?.message}")
                                }
                            })
                            .choose()

                    }
                }
                .show()
        }
    }
    var type = 2
}
