/*
 * Shows a pageable list of care items with pull-to-refresh and load-more. onCreate requests page
 * 1, and both refresh and load-more ask the view model for the current page. Results arrive
 * through live data handled in observe. The total count is stored in sizeAll, which decides
 * whether a batch replaces the list or is appended, and whether paging stops. Tapping an item
 * marks it read if it is unread and fetches its details. Those details then open either a text/web
 * screen or a document screen, depending on whether a file URL is present.
 */
package com.lorrero.android.safecompus.ui.main.humancare

import android.os.Bundle
import android.util.Log
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.lzx.library.EfficientAdapter
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.PartBuildingAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.PartyBuildingBean
import com.lorrero.android.safecompus.ui.learndocumentdetails.LearnDocumentDetailsActivity
import com.lorrero.android.safecompus.ui.showtextweb.ShowTextWebDetailActivity
import kotlinx.android.synthetic.main.activity_human_care.*

class HumanCareActivity : BaseVmActivity<HumanCareModel>() {

    override fun viewModelClass() = HumanCareModel::class.java

    override fun layoutRes() = R.layout.activity_human_care
    // Holds the total item count from humanCareTotalCountLiveData. It stays 0 until that value
    // arrives, so any batch observed before then is judged against 0.
    private var sizeAll = 0
    internal val mAdapter by lazy {
        PartBuildingAdapter()
    }
    // The next page to request. It is reset to 1 on refresh and is advanced only in the multi-page
    // branch of the list observer.
    var page = 1
    var adapter: EfficientAdapter<PartyBuildingBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        onClick()
        initRecycleView()
        mViewModel.getHumanCare(1, 2)
        initLoadMore()
    }

    private fun initLoadMore() {

        // Each load-more request uses page, which the list observer has already advanced past the
        // last page shown.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            mViewModel.getHumanCare(page, 2)
        }
        mAdapter.loadMoreModule.isAutoLoadMore = true

        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false//检查设置一页请求的数量是否大于数据总量，如果不是，则不自动加载更多（默认true，自动加载更多）
    }

    private fun initRecycleView() {
        srlHumanCare.setColorSchemeResources(R.color.textColorPrimary)
        srlHumanCare.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        srlHumanCare.setOnRefreshListener {
            srlHumanCare.isRefreshing = true
            // Load-more is disabled while refreshing. Only the multi-page branch of the list
            // observer turns it back on.
            mAdapter.loadMoreModule.isEnableLoadMore = false
            page = 1
            mViewModel.getHumanCare(page, 2)
        }
        rlHumanCare.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.rlUploadOuter)

        mAdapter.setOnItemClickListener { _, view, position ->
            val itemData = mAdapter.data[position]
            val id = itemData.id
            val backStatus = itemData.backStatus
            val readStatus = itemData.readStatus
            val backQuestion = itemData.backQuestion
            val backType = itemData.backType
            // Only items whose readStatus is exactly 0 are marked read. A null or any other value
            // skips the call.
            if (readStatus != null && readStatus == 0) {
                mViewModel.setReadState(itemData.id)
            }

            // The details arrive through singleAnnouncementLiveData, whose observer chooses which
            // screen to open.
            mViewModel.getSingleFileInfor(id)

        }
    }

    private fun initTitle() {
        humanCareTitle
            .setCenterTitleText("天天关怀")
            .setLeftClickListener {
                finish()
            }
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

        mViewModel.singleAnnouncementLiveData.observe(this) {
            val id = it.id
            val backStatus = it.backStatus
            val readStatus = it.readStatus
            val backType = it.backType
            val fileUrl = it.fileUrl
            // With no file URL, the content is opened as web text. If the content is also empty,
            // nothing opens.
            if (fileUrl.isNullOrEmpty()) {
                if (!it.content.isNullOrEmpty()) {
                    ActivityHelper.start(
                        ShowTextWebDetailActivity::class.java,
                        mapOf(
                            "web_url" to it.content,
                            "web_name" to it.title,
                            "backType" to backType,
                            "document_bean_id" to id
                        )
                    )
                }
            } else {
                // A file URL takes precedence over content and opens the document screen, passing
                // along the back status.
                ActivityHelper.start(
                    LearnDocumentDetailsActivity::class.java,
                    mapOf(
                        "message_notice_url" to fileUrl,
                        "document_bean_id" to id,
                        "backStatus" to backStatus,
                        "backType" to backType
                    )
                )


            }
        }
        // A failed request stops the refresh; a failed later page can be loaded again.
        mViewModel.humanCareFailLiveData.observe(this) {
            srlHumanCare.isRefreshing = false
            if (page > 1) mAdapter.loadMoreModule.loadMoreFail()
        }
        mViewModel.humanCareLiveData.observe(this) {
            Log.e("tag", "size======$sizeAll")
            srlHumanCare.isRefreshing = false
            // This is ceiling division of the total by 10, giving the page count. For example, 7
            // items gives 16/10 = 1, so the list is replaced. 25 items gives 34/10 = 3, so page 1
            // replaces the list, later pages are appended and page advances. A total of 0 gives 0
            // and takes that branch.
            if ((sizeAll + 10 - 1) / 10 == 1) {
                mAdapter.setNewInstance(it)
            } else {
                mAdapter.loadMoreModule.isEnableLoadMore = true
                if (page == 1) mAdapter.setNewInstance(it) else mAdapter.addData(it)
                page += 1
            }
            // A batch with fewer than 10 items, or a single-page total, is treated as the last
            // page, and further loading stops.
            if (it.size < 10 || (sizeAll + 10 - 1) / 10 == 1) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mAdapter.loadMoreModule.loadMoreComplete()
            }
            // Emptiness is checked on the adapter's whole data rather than on the batch, so an
            // empty later page still leaves the list shown.
            if (mAdapter.data.isEmpty()) {
                rlHumanCareNoData.visibility = View.VISIBLE
                rlHumanCare.visibility = View.GONE
            } else {
                rlHumanCareNoData.visibility = View.GONE
                rlHumanCare.visibility = View.VISIBLE
            }
        }
        mViewModel.humanCareTotalCountLiveData.observe(this) {
            // The value is only stored here. It takes effect on the next list emission.
            sizeAll = it
        }
    }

    private fun onClick() {
    }

}
