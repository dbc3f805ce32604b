/*
 * Builds a screen where the user picks an approval category, types a title and details, attaches
 * pictures or one document, and submits them through LeaveViewModel. The attachment grid's adapter
 * holds the shared state: the camera and gallery result replaces its list, the file-selector
 * callback appends to it, and the submit click hands the adapter itself to the view model.
 * onCreate sets up the title bar, then the grid, then the click handlers. observe closes the
 * screen once the view model reports a successful submit. The chosen category is kept in
 * approvovalType as "1" or "2", and an empty value means none has been picked yet.
 */
package com.lorrero.android.safecompus.ui.zxx.submitapproval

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
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.GridImageAdapter
import com.lorrero.android.safecompus.model.bean.UpPicBean
import com.lorrero.android.safecompus.ui.zxx.leave.LeaveViewModel
import com.lorrero.android.safecompus.utils.GlideCacheEngine
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.utils.ToastHelper
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import com.lorrero.android.safecompus.view.FullyGridLayoutManager
import java.lang.ref.WeakReference

class SubmitApprovalActivity : BaseVmActivity<LeaveViewModel>() {

    /**
     * Stored as a field so onActivityResult can pass results back to the selector that opened the
     * file picker; it stays null until the "文件" option is first chosen, and the ?. call then skips
     * it.
     */
    var mFileSelector: FileSelector? = null

    /**
     * Reassigned in the file callback to the adapter's own data list, so later add calls change
     * that list directly.
     */
    var list: MutableList<LocalMedia> = mutableListOf()

    /**
     * Request code for the file picker, kept apart from the 666 used by the camera and gallery
     * picker so the two results do not clash in onActivityResult.
     */
    val IMPORT_REQUEST_CODE = 10005

    var picSecList: MutableList<UpPicBean> = mutableListOf()

    //1 户外教学活动 2 户外活动
    var approvovalType: String = ""
    //文件选择多选数量限制策略
    private var mOverLimitStrategy = 2
    /**
     * Called by the grid adapter when its add tile is tapped; opens a bottom list whose positions
     * 0, 1 and 2 lead to camera, gallery and file picking.
     */
    private val onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            var pictureUpDialog = XPopup.Builder(this@SubmitApprovalActivity)
                .isDestroyOnDismiss(true)
                .asBottomList(
                    "请选择附件类型", arrayOf("拍照", "相册", "文件"),
                    null, -1,
                    object : OnSelectListener {
                        override fun onSelect(position: Int, text: String) {
                            // Camera and gallery share one configuration: up to 4 images, cropping
                            // enabled, compression at quality 60 for images of 100 KB or more, and
                            // the adapter's current items passed as preselected, with the result
                            // delivered to onActivityResult under code 666.
                            if (position == 0) {
                                PictureSelector.create(this@SubmitApprovalActivity)
                                    .openCamera(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                    .imageEngine(
                                        GlideEngine.createGlideEngine()
                                    ) // 外部传入图片加载引擎，必传项
                                    .maxSelectNum(4) // 最大图片选择数量 int
                                    .minSelectNum(1) // 最小选择数量 int
                                    .closeAndroidQChangeWH(true) //如果图片有旋转角度，是否需要修改宽高对调,默认多媒体都有效
                                    .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                                    .selectionMode(2)
                                    .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                                    .isPreviewImage(true)
                                    .isCamera(true) // 是否显示拍照按钮 true or false
                                    .isEnableCrop(true) // 是否裁剪 true or false
                                    .compressQuality(60) // 图片压缩后输出质量 0~ 100
                                    .freeStyleCropEnabled(true) // 裁剪框是否可拖拽 true or false
                                    .selectionData(mAdapter.data) // 是否传入已选图片 List<LocalMedia> list
                                    .cutOutQuality(90) // 裁剪输出质量 默认100
                                    .minimumCompressSize(100) // 小于100kb的图片不压缩
                                    .forResult(666) //结果回调onActivityResult code
                            } else if (position == 1) {
                                PictureSelector.create(this@SubmitApprovalActivity)
                                    .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                    .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                                    .maxSelectNum(
                                    4
                                ) // 最大图片选择数量 int
                                    .minSelectNum(1) // 最小选择数量 int
                                    .closeAndroidQChangeWH(true) //如果图片有旋转角度，是否需要修改宽高对调,默认多媒体都有效
                                    .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                                    .selectionMode(2)
                                    .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                                    .isPreviewImage(true)
                                    .isCamera(true) // 是否显示拍照按钮 true or false
                                    .isEnableCrop(true) // 是否裁剪 true or false
                                    .compressQuality(60) // 图片压缩后输出质量 0~ 100
                                    .freeStyleCropEnabled(true) // 裁剪框是否可拖拽 true or false
                                    .selectionData(mAdapter.data) // 是否传入已选图片 List<LocalMedia> list
                                    .cutOutQuality(90) // 裁剪输出质量 默认100
                                    .minimumCompressSize(100) // 小于100kb的图片不压缩
                                    .forResult(666) //结果回调onActivityResult code
                            } else if (position == 2) {
                                // Multi-select mode is turned on, but the minimum and maximum are
                                // both 1, so exactly one file can come back per pick.
                                mFileSelector = FileSelector.with(this@SubmitApprovalActivity)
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
                                    ) //设置要显示的文件类型
                                    .filter(object : FileSelectCondition {
                                        // Images pass only when the uri and its path are present
                                        // and not blank; audio, text, PPT, PDF and Word types pass
                                        // whatever the uri is; every other type is rejected.
                                        override fun accept(fileType: IFileType, uri: Uri?): Boolean {
                                            if (fileType == FileType.IMAGE) {
                                                if (uri == null) {
                                                    return false
                                                }
                                                if (uri.path.isNullOrBlank()) {
                                                    return false
                                                }
                                                return true
                                            } else if (fileType == FileType.AUDIO
                                                || fileType == FileType.TXT
                                                || fileType == FileType.PPT
                                                || fileType == FileType.PDF
                                                || fileType == FileType.WORD
                                            ) {
                                                return true
                                            } else {
                                                return false
                                            }
                                        }
                                    })
                                    .callback(object : FileSelectCallBack {

                                        override fun onSuccess(results: List<FileSelectResult>?) {
                                            FileLogger.w(
                                                "FileSelectCallBack onSuccess " + results?.size
                                            )
                                            // A null or empty result list ends the callback here,
                                            // leaving the grid unchanged.
                                            if (results.isNullOrEmpty()) {
                                                Log.e("tag", "==FileSelectCallBack=====没有选取文件==uri==")
                                                return
                                            }
                                            // Takes the adapter's own list, so the entries added
                                            // below go into the adapter's data before setList is
                                            // called.
                                            list = mAdapter.getData()
                                            Log.e("tag", "==添加之前==" + list.size)
                                            for (result in results) {
                                                var filePath = result.getFilePath()
                                                var uri = result.getUri()
                                                var fileType = result.getFileType()
                                                // Images and other files are wrapped with the same
                                                // path and constructor arguments except the last
                                                // one, which is 6 for an image and 5 for anything
                                                // else.
                                                if (result.getFileType() === FileType.IMAGE) {
                                                    var localMedia = LocalMedia(
                                                        filePath,
                                                        2, false, 0, 0, 6
                                                    )
                                                    list.add(localMedia)
                                                } else {
                                                    var localMedia = LocalMedia(
                                                        filePath, 2,
                                                        false, 0, 0, 5
                                                    )
                                                    list.add(localMedia)
                                                }

                                                Log.e("tag", "==添加之后==" + list.size)
                                                // Logs the path and full contents of every entry
                                                // after each addition.
                                                for (locaMedia in list) {
                                                    Log.e(
                                                        "tag", "==添加之后=数据=" + locaMedia.path + "====" +
                                                                locaMedia.toString()
                                                    )
                                                }
                                                // Pushes the list back to the adapter and redraws
                                                // it; this sits inside the per-result loop, so each
                                                // result triggers its own refresh.
                                                mAdapter.setList(list)
                                                mAdapter.notifyDataSetChanged()
                                            }


                                        }

                                        // A failed pick is only logged; the grid and list stay as
                                        // they were.
                                        override fun onError(e: Throwable?) {
                                            FileLogger.e("FileSelectCallBack onError " + e?.message)
                                        }
                                    }).choose()
                            }
                        }

                    }
                )
            pictureUpDialog.show()
        }
    }


    override fun viewModelClass(): Class<LeaveViewModel> = LeaveViewModel::class.java


    /**
     * initRv must run before onClick's handlers can be used, since the submit check reads
     * mAdapter's data and the lazy adapter is first created in initRv.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        initRv()
        onClick()
    }

    /**
     * Lays out attachments in a 4-column vertical grid with 8 dp spacing converted to pixels. The
     * adapter is given a select max of 5, while each camera or gallery pick is capped at 4.
     */
    private fun initRv() {
        var context = this
        var layoutManager = FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvAddUploadFj).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvAddUploadFj).addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(context, 8f), false
            )
        )
        findViewById<RecyclerView>(R.id.rvAddUploadFj).adapter = mAdapter
        mAdapter.setSelectMax(5)

    }

    private fun onClick() {
        // Category chooser: position 0 stores "1" and any other position stores "2", matching the
        // codes noted on approvovalType, and the label below it is updated to match.
        findViewById<LinearLayout>(R.id.llSelectType).clickWithTrigger {

            XPopup.Builder(this@SubmitApprovalActivity)
                .isDestroyOnDismiss(true)
                .asBottomList(
                    "请选择审批的类型", arrayOf("教学活动", "户外活动"),
                    null, -1,
                    object : OnSelectListener {
                        override fun onSelect(position: Int, text: String) {
                            if (position == 0) {
                                approvovalType = "1"
                                findViewById<TextView>(R.id.tvSelectType).text = "户外教学活动"

                            } else {
                                approvovalType = "2"
                                findViewById<TextView>(R.id.tvSelectType).text = "户外活动"

                            }

                        }

                    }
                )
                .show()
        }

        // Checks run in a fixed order (category, title, details, attachments), and the first
        // failure shows its toast and stops. Text is trimmed first, so a field holding only spaces
        // counts as empty. Only when every check passes are the loading dialog and the submit call
        // made.
        findViewById<TextView>(R.id.tvApprovalSubmit).clickWithTrigger {
            var approvalTitle = findViewById<EditText>(R.id.etApprovalTitle).text.toString().trim()
            var approvalContent =
                findViewById<EditText>(R.id.etApprovalContent).text.toString().trim()
            if (approvovalType.isEmpty()) {
                ToastHelper.showErrorToast("请先选择审批的类型！")
            } else if (approvalTitle.isEmpty()) {
                ToastHelper.showErrorToast("审批内容不能为空！")
            } else if (approvalContent.isEmpty()) {
                ToastHelper.showErrorToast("审批的详情不能为空！")
            } else if (mAdapter.getData().size == 0) {
                showErrorToast("请先上传附件！")
            } else {
                showLoading("提交中")
                // The adapter itself is passed, so the view model reads the attachments straight
                // from the grid's data.
                mViewModel.toSubmitApproval(
                    approvalTitle, approvalContent, mAdapter, approvovalType
                )
            }
        }
    }

    /**
     * Registers the submit-status observer; the call to super runs first so any base-class
     * observers are kept.
     */
    override fun observe() {
        super.observe()
        //数据监听
        mViewModel.submitStatusLiveData.observe(this, Observer {
            // Only a value of true closes the screen; false or null only hides the loading dialog,
            // so the form stays filled in and can be submitted again.
            if (it == true) {
                dismissLoading()
                showSuccessToast("提交成功！")
                finish()
            } else {
                dismissLoading()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is handed to the file selector first, whatever its request code, if a file
        // pick has ever been started; the picture result is then handled under code 666.
        mFileSelector?.obtainResult(requestCode, resultCode, data)
        if (requestCode == 666) {
            // A cancelled camera or gallery pick shows a toast and returns, leaving the grid as it
            // was.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "已经取消选择", Toast.LENGTH_LONG).show()
                return
            }

            // The grid's list is replaced by the returned selection. Because the adapter's items
            // were passed in as preselected, images chosen earlier come back in this list along
            // with the new ones.
            val selectList = PictureSelector.obtainMultipleResult(data)
            // mAdapter is strongly held by its lazy delegate, so get() returns the same adapter
            // here.
            var adapterList = WeakReference<GridImageAdapter?>(mAdapter).get()
            adapterList?.setList(selectList)
            adapterList?.notifyDataSetChanged()

            for (media in selectList) {

                // The loop stops at the first null entry or entry with an empty path, and any
                // entries after it are not examined.
                if (media == null || TextUtils.isEmpty(media.path)) {
                    break
                }

                val chooseModel = media.chooseModel
                // Picks the file that was actually produced: a crop that was not compressed uses
                // cutPath, any compressed image uses compressPath, and an untouched one keeps its
                // original path. For example, isCut = true and isCompressed = true fails the first
                // test, matches the second, and yields compressPath.
                var path: String = if (media.isCut && !media.isCompressed) {
                    media.cutPath
                } else if (media.isCompressed || (media.isCut && media.isCompressed)) {
                    media.compressPath
                } else {
                    media.path
                }
                // A content-scheme path is parsed and turned back into a string only when the
                // image was neither cut nor compressed, since the other two paths come from the
                // picker's own output.
                if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                    path = Uri.parse(path).toString()
                }

                // The resolved path is only logged; the adapter already holds the LocalMedia
                // objects themselves.
                Log.e("tag", "最后的路径为${path}")
            }
        }
    }


    var type: Int = 2

    /**
     * Sets the title text and back icon; tapping the left icon finishes the activity, just as a
     * successful submit does.
     */
    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.titleSubmitApproval)
            .setCenterTitleText("审批")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener {
                finish()
            }
    }

    /**
     * Colours the status bar with colorPrimary and uses light status-bar text, with
     * fitsSystemWindows set so the content is laid out below the bar.
     */
    override fun initImmersionBar() {
        var immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarColor(R.color.colorPrimary)
        immersionBar.fitsSystemWindows(true)
        immersionBar.statusBarDarkFont(false)
        immersionBar.init()
    }

    override fun layoutRes(): Int = R.layout.approval_submit_approval_activity

    /**
     * Each of these three checks compares the uri's authority with a fixed provider authority
     * string; a uri with a null authority gives false, because Kotlin's == on a null value simply
     * returns false.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        return ("com.android.externalstorage.documents" == uri.authority)
    }

    fun isDownloadsDocument(uri: Uri): Boolean {
        return ("com.android.providers.downloads.documents" == uri.authority)
    }

    fun isMediaDocument(uri: Uri): Boolean {
        return ("com.android.providers.media.documents" == uri.authority)
    }

    /**
     * Created on first access, which is initRv during onCreate. onAddPicClickListener is set up
     * when the activity object is built, so it is already non-null by the time this lazy block
     * runs.
     */
    private val mAdapter: GridImageAdapter by lazy {
        GridImageAdapter(
            this,
            onAddPicClickListener
        )
    }

}
