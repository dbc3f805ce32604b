/*
 * Shows a paged, pull-to-refresh list of party-building items from PartyBuildingModel and opens
 * the detail screen of a tapped item. onViewCreated sets up the list and the refresh gesture,
 * requests page 1 and then wires up load-more. Each list result arrives through
 * partyBuildingLiveData, where the page counter, the adapter contents and the load-more state are
 * updated. The total count from partyBuildingTotalCountLiveData is stored in sizeAll, so it only
 * affects list results that arrive after it. Tapping an item requests that file's info, and
 * singleAnnouncementLiveData then picks which detail activity to start.
 */
package com.lorrero.android.safecompus.ui.partybuilding.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.adapter.NoticeAnnouncementAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.PartyBuildingBean
import com.lorrero.android.safecompus.ui.learndocumentdetails.LearnDocumentDetailsActivity
import com.lorrero.android.safecompus.ui.partybuilding.PartyBuildingModel
import com.lorrero.android.safecompus.ui.showtextweb.ShowTextWebDetailActivity

class HasFadeBackPartyBuildingFragment : BaseVmFragment<PartyBuildingModel>() {

    /**
     * Latest total item count. It starts at 0, which gives a page count of 0, so results that
     * arrive before the count use the multi-page branch.
     */
    private var sizeAll: Int = 0
    override fun viewModelClass(): Class<PartyBuildingModel> {
        return PartyBuildingModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycleView()
        // Loads page 1 once, as soon as the view exists.
        mViewModel.getLearningImprove(1,1)
        initLoadMore()
    }

    private fun initLoadMore() {
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // page has already been advanced by the result observer, so once page 1 has been shown
            // this requests page 2.
            mViewModel.getLearningImprove(page,1)
        }
        mAdapter.loadMoreModule.isAutoLoadMore = true
        // Load-more does not fire when the first page is too short to fill the screen.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    /**
     * Next page to request. Refresh resets it to 1 and each multi-page result increments it.
     */
    var page = 1
    private fun initRecycleView() {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.srlPartyBuilding)
        swipeRefreshLayout.setColorSchemeResources(R.color.textColorPrimary)
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        swipeRefreshLayout.setOnRefreshListener {
            swipeRefreshLayout.isRefreshing = true
            // Load-more stays off during a refresh so its requests cannot overlap. Only the
            // multi-page branch of the result observer turns it back on.
            mAdapter.loadMoreModule.isEnableLoadMore = false
            page = 1
            mViewModel.getLearningImprove(page,1)
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rlPartyBuilding)
        recyclerView.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.rlUploadOuter)
        mAdapter.setOnItemClickListener { _, view, position ->
            val bean = mAdapter.data[position] as PartyBuildingBean
            val documentBeanId = bean.id
            val backStatus = bean.backStatus
            val readStatus = bean.readStatus
            val backType = bean.backType
            //未阅读点击
            if (readStatus != null && readStatus == 0) {
                // Only an item with readStatus 0 is marked read; null or any other value skips
                // this call.
                mViewModel.setReadState(bean.id)
            }
            // The detail request is always made, and the screen is opened only when
            // singleAnnouncementLiveData delivers the result.
            mViewModel.getSingleFileInfor(bean.id)
        }
    }

    /**
     * Created on first access in initRecycleView and shared by the click, load-more and result
     * handlers.
     */
    private val mAdapter: NoticeAnnouncementAdapter by lazy {
        NoticeAnnouncementAdapter()
    }

    override fun observe() {
        super.observe()
        mViewModel.let {
            it.singleAnnouncementLiveData.observe(this, {
                val id = it.id//文件id
                val backStatus = it.backStatus//返回状态
                var readStatus = it.readStatus
                val backType = it.backType
                // With no fileUrl the content is shown as a web page, or nothing opens if the
                // content is also empty. With a fileUrl the document screen opens instead.
                if (it.fileUrl.isNullOrEmpty()) {
                    if (!it.content.isNullOrEmpty()) {
                        ActivityHelper.start(
                            ShowTextWebDetailActivity::class.java, mapOf(
                                "web_url" to it.content,
                                "web_name" to it.title,
                                "backType" to backType,
                                "document_bean_id" to id
                            )
                        )
                    }
                } else {
                    ActivityHelper.start(
                        LearnDocumentDetailsActivity::class.java, mapOf(
                            "message_notice_url" to it.fileUrl!!,
                            "document_bean_id" to id,
                            "backStatus" to backStatus,
                            "backType" to backType
                        )
                    )
                }
            })
            it.partyBuildingLiveData.observe(this, {
                Log.e("tag","size======$sizeAll")
                val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.srlPartyBuilding)
                swipeRefreshLayout.isRefreshing = false // 关闭刷新
                // Ceiling division by a page size of 10. For example, sizeAll 25 gives (25 + 9) /
                // 10 = 3, sizeAll 10 gives 1 and sizeAll 0 gives 0.
                val pageAll = (sizeAll + 10 - 1) / 10
                // Exactly one page replaces the list. Any other page count, including 0, replaces
                // it with page 1, appends later pages and advances page.
                if (pageAll == 1){
                    mAdapter.setNewInstance(it)
                }else{
                    mAdapter.loadMoreModule.isEnableLoadMore = true
                    if (page == 1) mAdapter.setNewInstance(it) else mAdapter.addData(it)
                    page ++
                }
                // A batch under 10 items, or a single-page total, is taken as the last page.
                // loadMoreEnd(false) stops further loading and still shows the end footer.
                if (it.size < 10 || pageAll == 1) {
                    mAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    mAdapter.loadMoreModule.loadMoreComplete()
                }
                // This checks the adapter's data after the update, so the empty layout appears
                // whenever the accumulated list is empty.
                if (mAdapter.data.isEmpty()) {
                    // An empty list shows the no-data layout in place of the list.
                    requireView().findViewById<RelativeLayout>(R.id.rlPartyBuildingNoData).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rlPartyBuilding).visibility = View.GONE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rlPartyBuildingNoData).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rlPartyBuilding).visibility = View.VISIBLE
                }

            })
            it.partyBuildingTotalCountLiveData.observe(this){
                // Only stores the count. It takes effect the next time a list result arrives.
                sizeAll = it
            }
        }

    }


    override fun layoutRes(): Int {
        return R.layout.fragment_all_party_building
    }

    companion object {
        fun newInstance(): HasFadeBackPartyBuildingFragment {
            return HasFadeBackPartyBuildingFragment()
        }
    }
}
