/*
 * Shows a paged, pull-to-refresh list of PartyBuildingBean items from PartyBuildingModel and opens
 * a detail screen when a row is tapped. onViewCreated sets up the swipe layout and adapter and
 * requests page 1; swipe refresh and load more request pages through the same getLearningImprove
 * call. The list observer reads the shared page and sizeAll fields to decide whether to replace or
 * append rows and when paging ends. A tap asks the model for one item's details, and the detail
 * observer chooses which activity to start from that reply.
 */
package com.lorrero.android.safecompus.ui.partybuilding.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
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

class HasFinishPartyBuildingFragment: BaseVmFragment<PartyBuildingModel>() {
    /**
     * Next page to request: reset to 1 on refresh and increased after each batch handled in the
     * multi-page branch, so after page 1 arrives a load-more call asks for page 2.
     */
    var page = 1
    /**
     * Lazily built and shared by the RecyclerView, the load-more module and the item click
     * handler, so every path changes the same data list.
     */
    private val mAdapter: NoticeAnnouncementAdapter by lazy { NoticeAnnouncementAdapter() }
    override fun viewModelClass(): Class<PartyBuildingModel> = PartyBuildingModel::class.java
    private fun initLoadMore() {
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            /*加载更多*/
            mViewModel.getLearningImprove(page,1) }
        mAdapter.loadMoreModule.isAutoLoadMore = true // 设置自动加载更多
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false // 如果不够一页，是否开启自动加载更多
    }
    private fun initRecycleView() {
        val swipeLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.srlPartyBuilding)
        swipeLayout.setColorSchemeResources(R.color.textColorPrimary)
        swipeLayout.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        swipeLayout.setOnRefreshListener {
            swipeLayout.setRefreshing(true)
            mAdapter.loadMoreModule.isEnableLoadMore = false // 下拉刷新时禁止加载更多
            // Resetting page makes the next list delivery replace the rows instead of appending to
            // them.
            page = 1
            mViewModel.getLearningImprove(page,1)
        }
        val recyclerview_JJ = requireView().findViewById<RecyclerView>(R.id.rlPartyBuilding)
        recyclerview_JJ.adapter = mAdapter

        mAdapter.run {
            this.addChildClickViewIds(R.id.rlUploadOuter)
            //点击跳转
            this.setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as PartyBuildingBean
                val id = item.id
                val backStatus = item.backStatus
                val readStatus = item.readStatus
                val backType = item.backType
                //如果是未读的，调用设置已读接口
                if(readStatus!=null && readStatus==0){
                    mViewModel.setReadState(id)
                }
                // The detail reply arrives in singleAnnouncementLiveData, whose observer in
                // observe() starts the detail screen.
                mViewModel.getSingleFileInfor(id)
            }
        }
    }
    companion object{
        fun newInstance():HasFinishPartyBuildingFragment {
            val fragment = HasFinishPartyBuildingFragment()
            return fragment
        }
    }
    /**
     * Total item count from partyBuildingTotalCountLiveData, starting at 0; the list observer uses
     * whatever value was stored last.
     */
    private var sizeAll:Int = 0
    override fun observe() {
        super.observe()
        //通知公告详情
        mViewModel.singleAnnouncementLiveData.observe(this, Observer {
            val id = it.id
            val backStatus = it.backStatus
            val readStatus = it.readStatus
            val backType = it.backType
            // If fileUrl is empty and content is also null or empty, no screen is opened.
            if (it.fileUrl.isNullOrEmpty()) {
                //判断content内容如果有值则跳转web页面 显示即可
                if (it.content != null && it.content!!.isNotEmpty()) {
                    val paramsT = mapOf<String, Any>(
                        "web_url" to it.content!!,
                        "web_name" to it.title,
                        "backType" to backType,
                        "document_bean_id" to id,
                    )
                    ActivityHelper.start(ShowTextWebDetailActivity::class.java, paramsT)
                }
            } else {
                val paramsT = mapOf<String, Any>(
                    "message_notice_url" to it.fileUrl!!,
                    "document_bean_id" to id,
                    "backStatus" to backStatus,
                    "backType" to backType,
                )
                ActivityHelper.start(LearnDocumentDetailsActivity::class.java, paramsT)
            }
        })
        //列表数据
        mViewModel.partyBuildingLiveData.observe(this,  Observer {partyBuildings->
            Log.e("tag","size======"+sizeAll)
            val swipeLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.srlPartyBuilding)
            swipeLayout.setRefreshing(false)
            // Ceiling division by a page size of 10: sizeAll 25 gives (25+9)/10 = 3 and sizeAll 10
            // gives 1. sizeAll 0 gives 0, which takes the multi-page branch below.
            val pageCount = (sizeAll + 10 - 1) / 10
            // With exactly one page the list is replaced outright; otherwise page 1 replaces it,
            // later pages are appended and page advances, so the next load-more request asks for
            // the following page.
            if(pageCount==1){
                mAdapter.setNewInstance(partyBuildings)
            }else{
                // This branch is the only place load more is turned back on after a refresh turns
                // it off.
                mAdapter.loadMoreModule.isEnableLoadMore = true // 不止一页时开启上拉加载更多
                if (page == 1) mAdapter.setNewInstance(partyBuildings) else mAdapter.addData(partyBuildings) // 加载下一页数据
                page++
            }

            // A batch shorter than 10, or a total that fits one page, is treated as the last page,
            // which stops further load-more calls; otherwise a full batch of 10 keeps load more active.
            if (partyBuildings.size < 10 || pageCount == 1) {
                // 不够一页
                mAdapter.loadMoreModule.loadMoreEnd()
            }else{
                // 加载更多完成
                mAdapter.loadMoreModule.loadMoreComplete()
            }
            // A list without rows is hidden behind the no-data layout.
            if (mAdapter.data.isEmpty()) {
                requireView().findViewById<RelativeLayout>(R.id.rlPartyBuildingNoData).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rlPartyBuilding).visibility = View.GONE
            }else{
                requireView().findViewById<RelativeLayout>(R.id.rlPartyBuildingNoData).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rlPartyBuilding).visibility = View.VISIBLE
            }
        })
        //总条数
        mViewModel.partyBuildingTotalCountLiveData.observe(this, Observer {
            // Only stored here; the page count is worked out again on the next list delivery.
            sizeAll=it
        })
    }
    override fun layoutRes(): Int = R.layout.fragment_all_party_building
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecycleView()
        // The first page is requested once, as soon as the view exists.
        mViewModel.getLearningImprove(1,1)
        // The load-more listener is attached after the first request is sent, and requests use the
        // current page value each time it fires.
        initLoadMore()
    }
}
