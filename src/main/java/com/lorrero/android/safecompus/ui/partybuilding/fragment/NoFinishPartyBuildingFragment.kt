/*
 * Shows a paged list of party-building entries fetched through PartyBuildingModel, with
 * pull-to-refresh and automatic load-more. onViewCreated sets up the refresh layout and adapter,
 * requests page 1, then installs the load-more listener, while observe subscribes to three
 * LiveData streams. The total-count stream stores sizeAll, which the list observer reads to decide
 * between replacing and appending data, and page holds the next page to request. Tapping an item
 * marks an unread entry as read and requests its single-file info, whose result opens either a
 * document viewer or a web text viewer.
 */
package com.lorrero.android.safecompus.ui.partybuilding.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.adapter.NoticeAnnouncementAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.PartyBuildingBean
import com.lorrero.android.safecompus.ui.learndocumentdetails.LearnDocumentDetailsActivity
import com.lorrero.android.safecompus.ui.partybuilding.PartyBuildingModel
import com.lorrero.android.safecompus.ui.showtextweb.ShowTextWebDetailActivity
import kotlinx.android.synthetic.main.fragment_all_party_building.*

class NoFinishPartyBuildingFragment : BaseVmFragment<PartyBuildingModel>() {

    override fun viewModelClass(): Class<PartyBuildingModel> = PartyBuildingModel::class.java

    override fun layoutRes(): Int = R.layout.fragment_all_party_building

    // Builds the fragment with no arguments bundle.
    companion object {
        fun newInstance(): NoFinishPartyBuildingFragment {
            val fg = NoFinishPartyBuildingFragment()
            return fg
        }
    }

    // Set only by the total-count observer, so it stays 0 until that stream delivers; at 0 the
    // formula gives (0 + 9) / 10 = 0, which takes the multi-page branch.
    private var sizeAll = 0

    // Reset to 1 on refresh and advanced only in the multi-page branch of the list observer.
    private var page: Int =1

    private val mAdapter by lazy { NoticeAnnouncementAdapter()}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycleView()
        // Leaves page at 1, so a first batch on the multi-page path replaces the list and moves
        // page to 2.
        mViewModel.getLearningImprove(1,1)
        initLoadMore()
    }

    private fun initLoadMore(){
        // Requests whatever page the list observer last advanced to.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            mViewModel.getLearningImprove(page,1)
        }
        //启用自动加载
        mAdapter.loadMoreModule.isAutoLoadMore = true
        //不满一屏时不触发加载更多
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    override fun observe() {
        super.observe()
        // An entry without a fileUrl opens the web text screen only when its content is non-empty,
        // using that content as the URL; an entry with neither opens nothing.
        mViewModel.singleAnnouncementLiveData.observe(this, Observer<PartyBuildingBean> {
            val id = it.id
            val backStatus = it.backStatus
            val readStatus = it.readStatus
            val backType = it.backType
            val fileUrl = it.fileUrl
            if (fileUrl.isNullOrEmpty()){
                if (!it.content.isNullOrEmpty()){
                    val paramsWeb = mapOf(
                        "web_url" to it.content,
                        "web_name" to it.title,
                        "backType" to backType,
                        "document_bean_id" to id
                    )
                    ActivityHelper.start(ShowTextWebDetailActivity::class.java,paramsWeb)
                }
            }else{
                val params = mapOf(
                    "message_notice_url" to fileUrl, "document_bean_id" to id,
                    "backStatus" to backStatus, "backType" to backType

                )
                ActivityHelper.start(LearnDocumentDetailsActivity::class.java,params)
            }
        })
        mViewModel.partyBuildingLiveData.observe(this, Observer<MutableList<PartyBuildingBean>> {
            Log.e("tag","size======$sizeAll")
            // Runs for every delivery, whether from refresh, the first load or load more.
            srlPartyBuilding.isRefreshing = false
            // Ceiling division of the total count by the page size 10: a total of 1 to 10 gives 1
            // and replaces the list, while 0 or more than 10 (e.g. 25 gives 3) replaces it with
            // page 1, appends later pages and advances page.
            if ((sizeAll + 10 - 1) / 10 == 1) {
                mAdapter.setNewInstance(it)
            }else{
                mAdapter.loadMoreModule.isEnableLoadMore = true
                if (page == 1) mAdapter.setNewInstance(it) else mAdapter.addData(it)
                page++
            }
            // A batch shorter than the page size of 10, or a single-page total, means nothing is
            // left, so load more stops; otherwise a full batch of 10 leaves it enabled.
            if (it.size < 10 || (sizeAll + 10 - 1) / 10 == 1){
                mAdapter.loadMoreModule.loadMoreEnd(false)
            }else{
                mAdapter.loadMoreModule.loadMoreComplete()
            }

            // Checks all accumulated adapter data rather than the latest batch, so an empty later
            // page keeps earlier rows visible.
            if (mAdapter.data.isEmpty()){
                rlPartyBuildingNoData.visibility = View.VISIBLE
                rlPartyBuilding.visibility = View.GONE
            }else{
                rlPartyBuildingNoData.visibility = View.GONE
                rlPartyBuilding.visibility = View.VISIBLE
            }
        })
        // The list observer reads sizeAll when it runs, so a count delivered after a batch only
        // affects later batches.
        mViewModel.partyBuildingTotalCountLiveData.observe(this, Observer<Int> {
            sizeAll = it
        })
    }

    private fun initRecycleView() {
        srlPartyBuilding.setColorSchemeResources(R.color.textColorPrimary)
        srlPartyBuilding.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        // Disables load more until a multi-page batch re-enables it, and resets page so the
        // response replaces the list.
        srlPartyBuilding.setOnRefreshListener {
            srlPartyBuilding.isRefreshing = true
            mAdapter.loadMoreModule.isEnableLoadMore = false
            page = 1
            mViewModel.getLearningImprove(page,1)
        }
        rlPartyBuilding.adapter = mAdapter
        mAdapter.run {
            addChildClickViewIds(R.id.rlUploadOuter)
            // i indexes the adapter's current data; the detail result comes back through
            // singleAnnouncementLiveData.
            setOnItemClickListener { _, _, i ->
                val bean = data[i]
                val id = bean.id
                val backStatus = bean.backStatus
                val readStatus = bean.readStatus
                val backType = bean.backType
                // Only entries with readStatus 0 trigger the read request; the detail fetch below
                // happens for every tap.
                if (readStatus == 0){
                    //设为已读
                    mViewModel.setReadState(bean.id)
                }
                mViewModel.getSingleFileInfor(bean.id)
            }
        }
    }
}
