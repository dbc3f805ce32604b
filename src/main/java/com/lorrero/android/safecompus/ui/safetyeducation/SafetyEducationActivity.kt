/*
 * Shows a paged, pull-to-refresh list of learning items loaded through SafetyEducationModel, and
 * opens a detail screen when an item is tapped. onCreate sets up the title bar, the list and its
 * refresh and click handlers, requests page 1, and then wires load-more. Results come back through
 * three LiveData streams registered in observe(): the item list, a failure signal and a total
 * count. The list observer reads the shared fields page and sizeAll to choose between replacing
 * and appending rows, and it is the only place page moves forward.
 */
package com.lorrero.android.safecompus.ui.safetyeducation

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.lzx.library.EfficientAdapter
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.PartBuildingAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.PartyBuildingBean
import com.lorrero.android.safecompus.ui.learndocumentdetails.LearnDocumentDetailsActivity
import com.lorrero.android.safecompus.ui.showtextweb.ShowTextWebDetailActivity
import kotlinx.android.synthetic.main.activity_safety_education.*

class SafetyEducationActivity : BaseVmActivity<SafetyEducationModel>() {



    // Total item count, written only by the count observer and read by the list observer, so the
    // total in use is whichever count arrived last; it is 0 until the first count arrives.
    private var sizeAll = 0
    var adapter: EfficientAdapter<PartyBuildingBean>? = null
    // Created on first access, which happens in initRecycleView before initLoadMore uses it.
    private val mAdapter: PartBuildingAdapter by lazy { PartBuildingAdapter() }
    private var safetyEducationList: MutableList<SafetyEducationModel> = ArrayList()



    override fun viewModelClass(): Class<SafetyEducationModel> {
        return SafetyEducationModel::class.java
    }

    override fun layoutRes() = R.layout.activity_safety_education
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        onClick()
        initRecycleView()
        // Page 1 is requested here, and load-more is wired only afterwards.
        mViewModel.getLearningImprove(page, 3)
        initLoadMore()
    }

    private fun initLoadMore() {
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Requests the current value of page, which the list observer has already advanced
            // past the last page it appended.
            mViewModel.getLearningImprove(page, 3)
        }
        mAdapter.loadMoreModule.isAutoLoadMore = true
        // Load-more does not fire while the rows do not fill the screen.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    // Number of the next page to request: reset to 1 on refresh and incremented after each result
    // handled on the multi-page path.
    internal var page = 1


    private fun initRecycleView() {
        srlSafetyEducation.setColorSchemeResources(R.color.textColorPrimary)
        srlSafetyEducation.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        srlSafetyEducation.setOnRefreshListener {
            srlSafetyEducation.isRefreshing = true
            // Load-more is switched off during a refresh so a scroll cannot request a later page
            // while page 1 reloads; the list observer switches it back on for multi-page totals.
            mAdapter.loadMoreModule.isEnableLoadMore = false
            page = 1
            mViewModel.getLearningImprove(page, 3)

        }
        rlSafetyEducation.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.rlUploadOuter)
        mAdapter.setOnItemClickListener { quickAdapter, view, position ->
            val data = mAdapter.data[position]
            val documentBeanId = data.id
            val backStatus = data.backStatus
            val readStatus = data.readStatus
            val backType = data.backType

            // 用户点击学习资料之后设置已读状态
            if (readStatus != null && readStatus == 0) {
                mViewModel.setReadState(data.id)
            }

            // 没有文件地址时打开文本内容，否则打开文件详情
            if (data.fileUrl.isNullOrEmpty()) {
                when {
                    // This is the only branch, so an item with no file URL and no content does
                    // nothing beyond the read-state update.
                    data.content != null && data.content!!.isNotEmpty() -> {
                        val map = mapOf(
                            "web_url" to data.content,
                            "web_name" to data.title,
                            "backType" to backType,
                            "document_bean_id" to documentBeanId
                        )
                        ActivityHelper.start(ShowTextWebDetailActivity::class.java, map)
                    }
                }
            } else {
                val map = mapOf(
                    "message_notice_url" to data.fileUrl!!,
                    "document_bean_id" to documentBeanId,
                    "backStatus" to backStatus,
                    "backType" to backType
                )
                // The extras keys must match what LearnDocumentDetailsActivity reads.
                ActivityHelper.start(LearnDocumentDetailsActivity::class.java, map)
            }
        }

    }



    private fun initTitle() {
        safetyEducationTitle.setCenterTitleText("安全学习")
            .setLeftClickListener { finish() }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    override fun observe() {
        super.observe()
        // Runs on the main thread for each list result, including results after a refresh.
        mViewModel.safetyEducationLiveData.observe(this, Observer {
            Log.e("tag", "size======$sizeAll")
            srlSafetyEducation.isRefreshing = false
            // (sizeAll + 9) / 10 is the page count at 10 items per page, e.g. a total of 25 gives
            // 3 and a total of 7 gives 1. A total that fits on one page replaces the list; with a
            // larger total (or 0) page 1 replaces it and later pages are appended.
            if ((sizeAll + 10 - 1) / 10 == 1) {
                //每次取10条加载
                mAdapter.setNewInstance(it)
            } else {
                mAdapter.loadMoreModule.isEnableLoadMore = true
                // Page 1 replaces the rows so a refresh drops the previously loaded pages.
                if (page == 1) mAdapter.setNewInstance(it) else mAdapter.addData(it)
                page++
            }
            when {
                // A result of fewer than 10 items, or a single-page total, is treated as the last
                // page, which stops further load-more requests.
                it.size < 10 || (sizeAll + 10 - 1) / 10 == 1 -> {
                    mAdapter.loadMoreModule.loadMoreEnd(false)
                }
                else -> {
                    mAdapter.loadMoreModule.loadMoreComplete()
                }
            }
            // The empty view shows only when the list holds no rows.
            if (mAdapter.data.isEmpty()) {
                rlSafetyEducationNoData.visibility = View.VISIBLE
                rlSafetyEducation.visibility = View.GONE
            } else {
                rlSafetyEducationNoData.visibility = View.GONE
                rlSafetyEducation.visibility = View.VISIBLE
            }
        })
        // A failed request stops the refresh; a failed later page can be loaded again.
        mViewModel.safetyEducationFailLiveData.observe(this, Observer {
            srlSafetyEducation.isRefreshing = false
            // A failure on page 1 only stops the refresh indicator and leaves the current rows in
            // place.
            if (page > 1) mAdapter.loadMoreModule.loadMoreFail()
        })
        mViewModel.safetyEducationTotalCountLiveData.observe(this, Observer {
            // Only stores the count; the rows already shown are not recomputed until the next list
            // result arrives.
            sizeAll = it
        })

    }


    private fun onClick() {

    }
}
