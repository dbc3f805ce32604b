/*
 * Screen where pictures for a student's signing details are chosen and submitted. The student id
 * comes from the launching intent, and a four-column grid adapter shows the chosen images. Tapping
 * the grid's add cell opens PictureSelector with request code 666, and onActivityResult then
 * replaces the adapter's list with the pictures returned. The submit button passes the id and the
 * adapter to the view model, and the observer on submitStateLiveData closes the screen once it
 * reports true.
 */
package com.lorrero.android.safecompus.ui.zxx.myactivities.signsafetyletter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.GridImageAdapter
import com.lorrero.android.safecompus.model.bean.UpPicBean
import com.lorrero.android.safecompus.utils.GlideCacheEngine
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.utils.ToastHelper
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.lorrero.android.safecompus.view.FullyGridLayoutManager
import kotlinx.android.synthetic.main.myactivities_student_sign_details_activity.*
import java.lang.ref.WeakReference

//学生签名详情页
class StudentSigningDetailsActivity
    : BaseVmActivity<StudentSigningDetailsViewModel>() {
    companion object {
        /**
         * Key of the intent extra that onCreate reads into userId.
         */
        const val STUDENTID = "studentId"
    }

    // Null until onCreate reads the extra; submit dereferences it with !!, so a launch without the
    // extra throws when the button is pressed.
    var userId: String? = null

    // Lazy, so the adapter is built on first use in initRv, after construction has finished and
    // onAddPicClickListener (declared further down) is initialized.
    private val mAdapter: GridImageAdapter by lazy {
        GridImageAdapter(this, onAddPicClickListener)
    }

    override fun viewModelClass(): Class<StudentSigningDetailsViewModel> {
        return StudentSigningDetailsViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        userId = intent?.getStringExtra(STUDENTID)
        initRv()
        onClick()
    }

    private fun onClick() {
        tvSureSubmit.clickWithTrigger {
            // Submits only when the adapter holds at least one picture; an empty grid shows an
            // error toast instead.
            if (mAdapter.data.size == 0) {
                showErrorToast("请先选择图片！")
            } else {
                showLoading("提交中！")
                // The view model reports the outcome through submitStateLiveData, which observe()
                // watches to dismiss the loading dialog.
                mViewModel.toSubmitStudentSignDetails(userId!!, "", mAdapter)
            }
        }
    }

    private fun initRv() {
        val manager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        rvUploadStudentSignDetails.layoutManager = manager
        rvUploadStudentSignDetails.addItemDecoration(
            GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 8f), false)
        )
        // Caps the grid at 8 items, while each picker session below allows 1 to 4 selections.
        mAdapter.setSelectMax(8)
        rvUploadStudentSignDetails.adapter = mAdapter
    }


    private fun initTitle() {
        titleApprovalDetails.setCenterTitleText("签订详情")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener {
                finish()
            }
    }

    var picSecList: MutableList<UpPicBean> = arrayListOf()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 666 matches forResult(666) in the add-picture listener, so only picker results are
        // handled here.
        if (requestCode == 666) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "已经取消选择", Toast.LENGTH_LONG).show()
            } else {
                // The returned list replaces the adapter's contents rather than appending. Because
                // selectionData hands the current items to the picker, earlier picks come back
                // still selected unless the user deselects them.
                val selectList = PictureSelector.obtainMultipleResult(data)

                val mAdapterWeakReference = WeakReference(mAdapter)
                if (mAdapterWeakReference.get() != null) {
                    mAdapterWeakReference.get()!!.setList(selectList)
                    mAdapterWeakReference.get()!!.notifyDataSetChanged()
                }
            }
        }
    }

    // Called by the adapter's add cell. Opens the gallery for images only, with camera, preview,
    // free-style crop and compression enabled, and delivers the result to onActivityResult.
    private val onAddPicClickListener: GridImageAdapter.onAddPicClickListener =
        object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                PictureSelector.create(this@StudentSigningDetailsActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine()).maxSelectNum(4).minSelectNum(1)
                    .closeAndroidQChangeWH(true)
                    .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                    .selectionMode(PictureConfig.MULTIPLE)
                    .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                    .isPreviewImage(true)
                    .isCamera(true)
                    .isEnableCrop(true)
                    .compressQuality(60)
                    .freeStyleCropEnabled(true)
                    .selectionData(mAdapter.data)// 是否传入已选图片
                    .cutOutQuality(90)// 裁剪输出质量
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(666)
            }
        }

    override fun observe() {
        super.observe()
        mViewModel.submitStateLiveData.observe(this, Observer { upResult ->
           if (upResult){
               dismissLoading()
               ToastHelper.showSuccessToast("提交成功！")
               finish()
           }
        })
    }

    override fun initImmersionBar() {
        // Colours the status bar with the primary colour and uses light status-bar text.
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false).init()
    }

    override fun layoutRes(): Int {
        return R.layout.myactivities_student_sign_details_activity
    }
}
