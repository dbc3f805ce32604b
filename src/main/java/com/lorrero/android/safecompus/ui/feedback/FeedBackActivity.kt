/*
 * Feedback screen that collects a text note and one optional picture, and uploads the picture as
 * soon as it is picked. Tapping the grid's add cell opens a single-image gallery with cropping and
 * compression, and its result comes back to onActivityResult under request code 666. There the
 * grid is refilled with the selection and one local path is chosen from the cropped, compressed or
 * original file. That file is then posted as a form upload, with progress and the JSON reply
 * reported. The title bar's submit action reads the text only to check that it is not blank, then
 * shows a toast and closes the screen.
 */
package com.lorrero.android.safecompus.ui.feedback

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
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
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.adapter.GridImageAdapter
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.utils.GlideCacheEngine
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import com.lorrero.android.safecompus.view.FullyGridLayoutManager
import com.google.gson.JsonParser
import java.io.File
import java.lang.ref.WeakReference
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.upload

class FeedBackActivity : BaseActivity() {

    /**
     * Lazy, so the adapter is first built inside initRecycleView, after the onAddPicClickListener
     * property below has been initialised during construction; an eager initialiser here would run
     * before that property has been assigned.
     */
    private val mAdapter: GridImageAdapter by lazy {
        GridImageAdapter(this, onAddPicClickListener)
    }

    /**
     * Written only in onActivityResult, where it gets the picked file's name without directory or
     * underscores.
     */
    private var mPicturePath = ""
    /**
     * Wires the title bar and the image grid before any user input can arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        initRecycleView()
    }

    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.feedBackTitle).setCenterTitleText("意见反馈")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back)).setLeftClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }

            }).setRightText("提交").setRightTextVisible(true).setRightClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    val et = findViewById<EditText>(R.id.etFeedBack)
                    val input = et.text.toString()
                    // Trimming first makes whitespace-only input count as empty, so "   " shows
                    // the empty-content toast and the screen stays open.
                    if (input.trim().isNullOrEmpty().not()) {
                        showToast(App.instance, "反馈成功！")
                        finish()
                    } else {
                        showToast(App.instance, "反馈内容不能为空！")
                    }
                }
            })
    }

    private fun initRecycleView() {
        val manager = FullyGridLayoutManager(this@FeedBackActivity, 4, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvFeedBack).setLayoutManager(manager)
        findViewById<RecyclerView>(R.id.rvFeedBack).addItemDecoration(
            GridSpacingItemDecoration(
                4, ScreenUtils.dip2px(
                    this@FeedBackActivity, 8f
                ), false
            )
        )
        // Matches maxSelectNum(1) in the picker, so the grid holds at most one picture beside its
        // add cell.
        mAdapter.selectMax = 1

        findViewById<RecyclerView>(R.id.rvFeedBack).adapter = mAdapter
    }


    @SuppressLint("WrongConstant")
    private val onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            // selectionData passes the adapter's current list so the present picture shows as
            // already selected; 666 is the request code that onActivityResult matches.
            PictureSelector.create(this@FeedBackActivity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .minSelectNum(1)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .selectionMode(PictureConfig.SINGLE)
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .isPreviewImage(true)
                .isEnableCrop(true)
                .compressQuality(60)
                .glideOverride(160, 160)
                .freeStyleCropEnabled(true)
                .selectionData(mAdapter.data)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(666)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            666 -> {
                // A cancelled pick shows a toast and leaves the grid and mPicturePath unchanged.
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "已经取消选择", Toast.LENGTH_LONG).show()
                } else {
                    val selectList: List<LocalMedia?> = PictureSelector.obtainMultipleResult(data)
                    val adapter_local_media: WeakReference<GridImageAdapter> =
                        WeakReference(mAdapter)
                    // The grid's list is replaced wholesale by the new selection and then fully
                    // redrawn.
                    if (adapter_local_media.get() != null) {
                        adapter_local_media.get()!!.setList(selectList)
                        adapter_local_media.get()!!.notifyDataSetChanged()
                    }

                    // Stays empty only if the selection list is empty; otherwise it ends as the
                    // path of the last entry.
                    var path: String = ""

                    for (media in selectList) {
                        // This returns from onActivityResult entirely, so a null entry or one with
                        // no path stops the upload as well.
                        if (media == null || TextUtils.isEmpty(media.path)) {
                            return
                        }
                        // Cropped only gives cutPath; compressed, whether cropped or not, gives
                        // compressPath, because the second condition reduces to isCompressed;
                        // otherwise the original path is used.
                        path = if (media.isCut && !media.isCompressed) {  // 裁剪过
                            media.cutPath
                        } else if (media.isCompressed || media.isCut && media.isCompressed) {  // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            media.compressPath
                        } else {  // 原图
                            media.path
                        }
                        // Only an untouched original can still be a content URI string; it is
                        // round-tripped through Uri.parse, and cropped or compressed outputs are
                        // left as they are.
                        if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) { // 未裁剪未压缩的 content 路径
                            path = Uri.parse(path).toString()
                        }
                        Log.e("tag", "最后的路径为$path")
                    }

                    if (!path.isNullOrEmpty()) {
                        Log.e("tag", "glide=========path====+$path")
                    }

                    // Keeps the text after the last slash and removes underscores, so
                    // "/sdcard/DCIM/IMG_01.jpg" becomes "IMG01.jpg"; an empty path has no slash,
                    // so lastIndexOf gives -1 and the result is "".
                    mPicturePath = path.substring(path.lastIndexOf("/") + 1, path.length)
                        .replace("_", "")
                    // After this log, the chosen file is posted as the multipart field "file", and
                    // the reply body is read as a String.
                    Log.e("tag", "=====mPicturePath======$mPicturePath")
                    //上传所选图片
                    rxLifeScope.launch(
                        block = {
                            RxHttp.postForm("http://upload.example/api/file/safe-school/image/upload.json")
                                .addFile("file", File(path))
                                .upload(this) { progress ->
                                    val progresss = progress.progress //获取进度信息
                                    val currentSize = progress.currentSize //获取当前已上传的字节大小
                                    val totalSize = progress.totalSize  //获取需要上传数据的总字节大小
                                    // The success toast follows the upload progress reaching 100,
                                    // before the server reply has been parsed.
                                    if (progresss == 100) {
                                        showToast(App.instance, "图片上传成功！")
                                    }
                                }.toClass<String>().await().let {
                                    // The reply must be a JSON object, since Gson's asJsonObject
                                    // throws otherwise; any exception thrown in the block reaches
                                    // the second lambda, which toasts its msg.
                                    if (it != null) {
                                        val asJsonObject = JsonParser.parseString(it).asJsonObject
                                        // The "uri" value is only logged; nothing on screen or in
                                        // mPicturePath is updated from it.
                                        if (asJsonObject.has("uri")) {
                                            Log.e(
                                                "tag",
                                                "=====asJsonObject.get(\"uri\")======${
                                                    asJsonObject.get(
                                                        "uri"
                                                    )
                                                }"
                                            )
                                        }
                                    }
                                }
                        },
                        { App.instance.showToast(it.msg) }
                    )
                }
            }
            else -> {
            }
        }
    }

    /**
     * Sets the status bar to the primary colour with light icons, and fitsSystemWindows keeps the
     * layout below the status bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    /**
     * Supplies the layout resource to BaseActivity.
     */
    override fun layoutRes(): Int = R.layout.activity_feed_back
}
