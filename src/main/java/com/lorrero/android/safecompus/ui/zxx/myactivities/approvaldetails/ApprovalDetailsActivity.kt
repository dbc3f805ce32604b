/*
 * Shows the details of one processed approval that arrives as JSON in the intent: the activity
 * name, its remarks and a grid of attachment images. onCreate first prepares the title bar and the
 * attachment RecyclerView. It then parses the extra with Gson into allProcessedBean and fills the
 * views. Tapping an attachment opens it full screen in ImagePreview. Callers must put the JSON
 * under APPROVADETAILS; without it the text views stay as laid out.
 */
package com.lorrero.android.safecompus.ui.zxx.myactivities.approvaldetails

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.shinichi.library.ImagePreview

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.tools.ScreenUtils
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.DetailsFjAdapter
import com.lorrero.android.safecompus.model.bean.AllProcessedBean
import com.lorrero.android.safecompus.ui.zxx.leave.LeaveViewModel
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import com.lorrero.android.safecompus.view.FullyGridLayoutManager

class ApprovalDetailsActivity : BaseVmActivity<LeaveViewModel>() {

    /**
     * Parsed from the intent extra in onCreate; stays null when the extra is missing.
     */
    var allProcessedBean: AllProcessedBean? = null
    /**
     * Created on first use in initRv, so the RecyclerView and the data-filling code in onCreate
     * share one instance.
     */
    private val mAdapter: DetailsFjAdapter by lazy {
        DetailsFjAdapter()
    }

    override fun layoutRes(): Int {
        return R.layout.approval_approval_details_activity
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
        }.init()
    }

    override fun viewModelClass(): Class<LeaveViewModel> {
        return LeaveViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        // The adapter is attached here, before the intent is read, so the setList call below fills
        // a list that is already on screen.
        initRv()
        // Nothing below runs if the extra is missing; the attachment section then keeps the
        // visibility set in the layout.
        intent.getStringExtra(APPROVADETAILS)?.let {
            // The !! uses below rely on fromJson returning a bean for this string.
            allProcessedBean = Gson().fromJson(
                it,
                AllProcessedBean::class.java
            )
            findViewById<TextView>(R.id.tvApplyName).text =
                allProcessedBean!!.activityName
            findViewById<TextView>(R.id.tvApplyDetails).text =
                allProcessedBean!!.remarks
            val fjList = allProcessedBean!!.enclosureUrl
            // There are three cases: a non-empty list shows the grid, an empty list hides it, and
            // a null list (the ?: branch) hides it too.
            fjList?.apply {
                if (size != 0) {
                    mAdapter.setList(fjList)
                    findViewById<LinearLayout>(R.id.llDetailsFj).visibility =
                        View.VISIBLE
                } else findViewById<LinearLayout>(R.id.llDetailsFj).visibility =
                    View.GONE

            } ?: apply {
                findViewById<LinearLayout>(R.id.llDetailsFj).visibility =
                    View.GONE
            }
        }
    }

    private fun initRv() {
        // Four columns, matching the span count of 4 given to the spacing decoration so the gaps
        // line up.
        val gridLayoutManager = (FullyGridLayoutManager(this, 4, 1, false))
        findViewById<RecyclerView>(R.id.rvDetailsFj).apply {
            layoutManager = gridLayoutManager
        }
        findViewById<RecyclerView>(R.id.rvDetailsFj).apply {
            // 8 dp is converted to pixels for the current screen density.
            this.addItemDecoration(
                GridSpacingItemDecoration(
                    4,
                    ScreenUtils.dip2px(this@ApprovalDetailsActivity, 8f),
                    false
                )
            )
        }
        findViewById<RecyclerView>(R.id.rvDetailsFj).apply {
            adapter = mAdapter

        }

        mAdapter.apply {
            // Registers the image view for child-click events; the preview itself is opened by the
            // item click listener below.
            addChildClickViewIds(R.id.ivImage)
            // Each tap previews only the tapped image, using a one-item list built from the URL at
            // that position.
            setOnItemClickListener { _, view, position ->
                val url = mAdapter.data.get(position)
                val imagePreviews = ArrayList<String?>()
                imagePreviews.add(url)
                // A null URL is skipped, so no preview starts for it.
                url?.let {
                    ImagePreview
                        .getInstance()
                        .setContext(this@ApprovalDetailsActivity)
                        .setImageList(imagePreviews)
                        .start()
                }
            }
        }
    }

    private fun initTitle() {

        findViewById<DefaultTopTitleBarWhite>(R.id.titleApprovalDetails)
            .setCenterTitleText("审批详情")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener {
                // The back arrow closes this screen and returns to the previous one.
                finish()
            }
    }

    companion object {
        /**
         * Intent extra key under which callers pass the AllProcessedBean JSON.
         */
        const val APPROVADETAILS = "approvaldetails"
    }
}
