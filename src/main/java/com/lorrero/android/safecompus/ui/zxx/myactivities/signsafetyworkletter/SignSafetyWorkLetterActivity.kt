/*
 * Shows one safety work letter passed in as JSON, lists its documents, and lets the user attach
 * photos or files before submitting a signature. onCreate parses the extra into allProcessedBean
 * and fills the title and text. It then wires the title bar, both lists and the submit button. The
 * document list (mAdapter) opens a detail screen for each file. The attachment grid (mAdapters) is
 * filled from three sources chosen in a bottom popup: camera and gallery results come back through
 * onActivityResult with request code 666, and file picks come back through the FileSelector
 * callback. Submitting hands the grid adapter to the view model, and observe closes the screen
 * once it reports success.
 */
package com.lorrero.android.safecompus.ui.zxx.myactivities.signsafetyworkletter

import ando.file.core.FileLogger
import ando.file.selector.FileSelectCallBack
import ando.file.selector.FileSelectCondition
import ando.file.selector.FileSelectResult
import ando.file.selector.FileSelector
import ando.file.selector.FileType
import ando.file.selector.IFileType
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.GridImageAdapter
import com.lorrero.android.safecompus.common.adapter.SignTeacherSafetyLetterAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.AllProcessedBean
import com.lorrero.android.safecompus.model.bean.File
import com.lorrero.android.safecompus.model.bean.UpPicBean
import com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore
import com.lorrero.android.safecompus.ui.learndocumentdetails.LearnDocumentDetailsActivity
import com.lorrero.android.safecompus.utils.GlideCacheEngine
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import com.lorrero.android.safecompus.view.FullyGridLayoutManager
import java.lang.ref.WeakReference

class SignSafetyWorkLetterActivity : BaseVmActivity<SignSafetyWorkLetterViewModel>() {
    /**
     * Stays null when the intent has no "teacherSignSafeFile" extra; each later use checks for
     * null first.
     */
    var allProcessedBean: AllProcessedBean? = null
    override fun viewModelClass(): Class<SignSafetyWorkLetterViewModel> {
        return SignSafetyWorkLetterViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.myactivities_sign_safety_work_letter_activity
    }
    /**
     * Created only when the user picks the file option; until then the safe call in
     * onActivityResult skips the file-selector step.
     */
    var mFileSelector: FileSelector? =null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is a JSON string of an AllProcessedBean; without it the title and detail views
        // keep their layout text and the document list stays empty.
        if (intent.getStringExtra("teacherSignSafeFile")!=null){
            val stringExtra = intent.getStringExtra("teacherSignSafeFile")
            allProcessedBean =
                Gson().fromJson(stringExtra, AllProcessedBean::class.java)
            findViewById<TextView>(R.id.tvSignTitle).text =allProcessedBean!!.title
            findViewById<TextView>(R.id.tvSignDetials).text =allProcessedBean!!.content

        }

        // initRv runs before the list is filled, so the adapter is already attached to
        // rvSignSafetyFile when setList is called below.
        initTitle()
        initRv()
        onClick()
        if (allProcessedBean!=null){
            // The bean's files are copied into a mutable list for the document adapter; each item
            // is cast back to File when it is clicked.
            mAdapter.setList( allProcessedBean!!.files.toMutableList())
        }

    }

    private fun onClick() {
        // Submission needs three things in order: the confirmation box ticked, at least one
        // attachment in the grid, and a stored user. Each failed check shows its own toast except
        // the last, which does nothing.
        findViewById<TextView>(R.id.tvSureSubmit).clickWithTrigger {
            val view = findViewById<CheckBox>(R.id.cbLogin)

            if (view.isChecked){
                //提交逻辑
                val data = mAdapters.data
                val dataList = ArrayList<LocalMedia>()
                // dataList is freshly created, so the null test always passes and only the grid
                // size decides; for example, zero attachments leads to the upload-first toast.
                if (dataList!=null&&mAdapters.data.size!=0){
                    if (UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()!=null){
                        val teacherInfo = UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor()
                        showLoading("提交中")
                        // The whole grid adapter is passed to the view model; the loading dialog
                        // shown above is dismissed in observe only on success.
                        mViewModel.toSubmitSignSafetyWorkDetails(teacherInfo!!.userId,"",mAdapters)
                    }
                }else{
                    showErrorToast("请先上传附件！")
                }
            }else{
                showErrorToast("请确认是否认真阅读并审阅文件！")
            }
        }
    }

    private fun initRv() {
        // This list shows the letter's documents, while rvSignSafetyWorkLetter below shows the
        // user's attachments; the two use separate adapters.
        val rvSignSafetyFile =findViewById<RecyclerView>(R.id.rvSignSafetyFile)
        rvSignSafetyFile.adapter = mAdapter
        // Only taps on the llTeacherSignLetter child view reach the listener below; taps elsewhere
        // on a row are ignored.
        mAdapter.addChildClickViewIds(R.id.llTeacherSignLetter)
        mAdapter.setOnItemChildClickListener{adapter,view,position->
            //跳转到教师安全签收安全文件查看详情
            //查看文件，需要加载各种类型的文件

            val data = mAdapter.data
            val  file = data.get(position) as File
            val fileName = file.fileName
            val fileUrl = file.fileUrl
            // The file's URL and name are passed under the keys the detail screen reads, with
            // backType set to 1.
            ActivityHelper.start(
                LearnDocumentDetailsActivity::class.java, mapOf("message_notice_url" to fileUrl,"web_name" to fileName,"backType" to 1)
            )
        }

        // 创建一个 FullyGridLayoutManager 用于布局管理器，设置为 4 列布局，用于 RecyclerView。
        val manager = FullyGridLayoutManager(
            this, 4, GridLayoutManager.VERTICAL, false
        )
     // Four columns with 8dp spacing, converted to pixels for the current screen.
     findViewById<RecyclerView>(R.id.rvSignSafetyWorkLetter).layoutManager = manager
        findViewById<RecyclerView>(R.id.rvSignSafetyWorkLetter).addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(this, 8f),
                false
            )
        )
        //设置适配器
        findViewById<RecyclerView>(R.id.rvSignSafetyWorkLetter).adapter = mAdapters
        //设置最大选择数
        mAdapters.setSelectMax(5)


    }

    /**
     * Built lazily on first access in initRv. By then onAddPicClickListener, which is declared
     * further down, has already been set during construction; an eager initializer here would
     * capture it before it was set.
     */
    private val mAdapters :GridImageAdapter by lazy {
        GridImageAdapter(this, onAddPicClickListener)
    }
    /**
     * Set to the grid's data list at the start of each file callback, then extended with the
     * picked files and passed back to the grid.
     */
    var list :MutableList<LocalMedia> = ArrayList()


    private val mAdapter : SignTeacherSafetyLetterAdapter by lazy {
        SignTeacherSafetyLetterAdapter().apply {

        }
    }
    /**
     * Request code for the FileSelector, kept apart from 666, which the camera and gallery use, so
     * the two result paths can be told apart.
     */
    val IMPORT_REQUEST_CODE=10005

    var picSecList: List<UpPicBean> = ArrayList()
    /**
     * Passed unchanged to setOverLimitStrategy when the file selector is built.
     */
    internal var mOverLimitStrategy = 2
    var type=2
    /**
     * Set by the popup before the camera or gallery opens. onActivityResult reads it to choose
     * between appending to and replacing the grid data. The file option does not touch it.
     */
    private var isCameraRequest = false


    private val onAddPicClickListener =
        GridImageAdapter.onAddPicClickListener {
            // The three entries map by position: 0 opens the camera, 1 the gallery and 2 the file
            // selector. The popup is destroyed on dismiss, so each tap on the add cell builds a
            // new one.
            XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择附件类型", arrayOf("拍照","相册","文件"), null, -1
                ) { position, text ->

                    if (position==0){
                        // Must be set before forResult, because onActivityResult has no other way
                        // to know which picker produced a 666 result.
                        isCameraRequest = true
                        // 拍照
                        PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())//选择图片或视频或音频-mimeType
                            ?.imageEngine(GlideEngine.createGlideEngine())
                            ?.maxSelectNum(4) // 最大图片选择数量
                            ?.minSelectNum(1) // 最小选择数量
                            ?.closeAndroidQChangeWH(true)
                            ?.closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                            ?.selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选
                            ?.loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())//设置缓存
                            ?.isPreviewImage(true) // 是否可预览图片
                            ?.isCamera(true) //是否可以拍照
                            ?.isEnableCrop(true) //是否裁剪
                            ?.compressQuality(60) //原图压缩率
                            ?.freeStyleCropEnabled(true) //裁剪能否拖动
                            ?.selectionData(mAdapters.data)
                            ?.cutOutQuality(90) //裁剪输出质量
                            ?.minimumCompressSize(100) //小于多少kb的图片不执行
                            ?.forResult(666)

                    }else if (position==1){
                        // Cleared so the gallery result replaces the grid data instead of being
                        // appended to it.
                        isCameraRequest = false
                        // 进入相册 以下是例子：不需要的api可以不写
                        PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())//选择图片或视频或音频-mimeType
                            ?.imageEngine(GlideEngine.createGlideEngine())
                            ?.maxSelectNum(4) // 最大图片选择数量
                            ?.minSelectNum(1) // 最小选择数量
                            ?.closeAndroidQChangeWH(true)
                            ?.closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                            ?.selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选
                            ?.loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())//设置缓存
                            ?.isPreviewImage(true) // 是否可预览图片
                            ?.isCamera(true) //是否可以拍照
                            ?.isEnableCrop(true) //是否裁剪
                            ?.compressQuality(60) //原图压缩率
                            ?.freeStyleCropEnabled(true) //裁剪能否拖动
                            ?.selectionData(mAdapters.data)
                            ?.cutOutQuality(90) //裁剪输出质量
                            ?.minimumCompressSize(100) //小于多少kb的图片不执行
                            ?.forResult(666)

                    }else if (position==2){

                        // A new selector is built on every file pick and stored so
                        // onActivityResult can forward results to it; min and max count are both
                        // 1, so one file is expected per pick.
                        mFileSelector = FileSelector.with(this)
                            .setRequestCode(IMPORT_REQUEST_CODE)
                            .setMultiSelect()
                            .setMinCount(1, "设定类型文件至少选择一个!")
                            .setMaxCount(1, "最多选一个文件!")
                            .setOverLimitStrategy(mOverLimitStrategy)

                            .setMimeTypes(
                                "image/png",
                                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                                "text/*",
                                "image/jpeg",
                                "image/*",
                                "text/plain",
                                "application/pdf",
                                "application/msword",
                                "application/vnd.ms-powerpoint",
                                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                                "text/plain"

                            )
                            .filter(object : FileSelectCondition {
                                // Images pass only with a non-null URI whose path is not blank.
                                // Audio, text, PowerPoint, PDF and Word files pass with no URI
                                // check, and every other type is rejected.
                                override fun accept(fileType: IFileType, uri: Uri?): Boolean {
                                    if (fileType == FileType.IMAGE) {
                                        if (uri == null)
                                            return false
                                        if (uri.path.isNullOrBlank())
                                            return false
                                        return true
                                    }
                                    if (fileType == FileType.AUDIO
                                        || fileType == FileType.TXT
                                        || fileType == FileType.PPT
                                        || fileType == FileType.PDF
                                        || fileType == FileType.WORD
                                    )
                                        return true
                                    return false
                                }
                            })
                            .callback(object : FileSelectCallBack {
                                override fun onSuccess(results: List<FileSelectResult>?) {
                                    FileLogger.w(
                                        "FileSelectCallBack onSuccess ${results?.size}"
                                    )
                                    // A null or empty result list is logged and leaves the grid
                                    // unchanged.
                                    if (results.isNullOrEmpty()) {
                                        Log.e("tag", "==FileSelectCallBack=====没有选取文件==uri==");
                                        return
                                    }
                                    val data = mAdapters.data
                                list = data
                                    Log.e("tag", "==添加之前==" + list.size)
                                    for (result in results) {
                                        val filePath = result.filePath

                                        val uri = result.uri
                                        val fileType = result.fileType
                                        // Each picked file becomes a LocalMedia entry with its
                                        // file path. The last constructor argument is 6 for images
                                        // and 5 for every other type, and the other arguments are
                                        // the same for both.
                                        if (result.fileType!=FileType.IMAGE){
                                            val localMedia = LocalMedia(filePath, 2, false, 0, 0, 5)
                                            list.add(localMedia)
                                        }else{
                                            val localMedia = LocalMedia(filePath, 2, false, 0, 0, 6)
                                            list.add(localMedia)

                                        }

                                        Log.e("tag", "==添加之后==" + list.size)
                                        for (media in list) {
                                            Log.e("tag", "==添加之后=数据=" + media.path+"====" + media.toString());
                                        }


                                        // The grid is reset and redrawn inside the loop, once per
                                        // result, so with one allowed file this happens once.
                                        mAdapters.setList(list)
                                        mAdapters.notifyDataSetChanged()
                                    }

                                }

                                // Errors are only logged; the grid and list keep their previous
                                // contents.
                                override fun onError(e: Throwable?) {
                                    FileLogger.e(
                                        "FileSelectCallBack onError ${e?.message}"
                                    )
                                }
                            })
                            .choose()
                    }


                }
                .show()
        }


    private fun initTitle() {
        // The back arrow closes the screen without saving anything picked so far.
        findViewById<DefaultTopTitleBarWhite>(R.id.titleSignSafetyWorkLetter)
            .setCenterTitleText("签订详情")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))

            .setLeftClickListener {
            // 关闭页面
            finish()
        }
    }

    /**
     * 处理拍照和选择
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the file selector when one exists, before the check below
        // for the picture request code 666.
        mFileSelector?.obtainResult(requestCode, resultCode, data)




        if (requestCode == 666) {
            // A cancelled camera or gallery pick only shows a toast and leaves the grid as it was.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "已经取消选择", Toast.LENGTH_LONG).show()
            } else {
                val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                val mAdapterWeakReference = WeakReference(mAdapters)
                // A gallery result replaces the grid's whole list, because the current grid data
                // was passed in through selectionData, so items that are kept come back in the
                // result. A camera result holds only the new photo, so it is appended.
                val newList: MutableList<LocalMedia> =
                    if (isCameraRequest) (mAdapters.data + selectList).toMutableList() else selectList
                // The adapter is read through a weak reference and skipped if it has been
                // collected.
                mAdapterWeakReference.get()?.setList(newList)
                mAdapterWeakReference.get()?.notifyDataSetChanged()
                //创建集合对象循环遍历集合数组  逐条处理图片的集合对象
             val   realSelectList= selectList
                // Each returned item's path is resolved and logged. The resolved path is not
                // stored, because the grid already holds the items set above.
                for (i in realSelectList.indices) {
                    //单个媒体对象
                    val media = realSelectList[i]
                    //对应内部存储路径
                    var path: String
                    // An item that is null or has an empty path ends the whole method, so items
                    // after it are not logged.
                    if (media != null && !TextUtils.isEmpty(media.path)) {
                        // 图片、视频、音频选择结果回调
                        // LocalMedia 里面返回三种path
                        // 1.media.getPath(); 为原图path
                        // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                        // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                        // 两者都不为true时，则返回原图path
                        media.chooseModel
                        // For example, a cropped item that was also compressed takes compressPath,
                        // a cropped but uncompressed item takes cutPath, and an untouched item
                        // keeps path.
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
                        // Only untouched content URIs are reparsed; cropped or compressed paths
                        // are used as they are.
                        if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                            val uri = Uri.parse(path)
                            path = uri.toString()
                        }
                        Log.e("tag", "最后的路径为" + path)
                    } else {
                        return
                    }
                }
            }
        }


    }

    override fun observe() {
        super.observe()
        // Only a true value dismisses the loading dialog, shows the success toast and closes the
        // screen; false or null leaves the screen as it is.
        mViewModel.submitStateLiveData.observe(this, Observer{
            if (it!=null&&it){
                dismissLoading()
                showSuccessToast("提交成功！")
                finish()
            }
        })
    }

    override fun initImmersionBar() {
        // The status bar uses the primary colour with light icons, and fitsSystemWindows keeps the
        // content below the bar.
        val mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarColor(R.color.colorPrimary)
        mImmersionBar.fitsSystemWindows(true)
        mImmersionBar.statusBarDarkFont(false)
        mImmersionBar.init()
    }



}
