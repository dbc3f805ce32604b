/*
 * Shows a paged list of party-building items with pull-to-refresh, load-more and an empty-state
 * view, and opens an item's detail screen when it is tapped. Page requests go to the view model,
 * and the list result comes back through partyBuildingLiveData, which sizes the page count from
 * the total that partyBuildingTotalCountLiveData stored earlier. A tap marks the item read if
 * needed and fetches its full record. The record arrives on singleAnnouncementLiveData and picks
 * either the document viewer or the text/web viewer.
 */
package com.lorrero.android.safecompus.ui.partybuilding.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.adapter.NoticeAnnouncementAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ui.learndocumentdetails.LearnDocumentDetailsActivity
import com.lorrero.android.safecompus.ui.partybuilding.PartyBuildingModel
import com.lorrero.android.safecompus.ui.showtextweb.ShowTextWebDetailActivity

class AllPartyBuildingFragment : BaseVmFragment<PartyBuildingModel>() {
    /**
     * Total item count reported by the view model; the list observer divides it by 10 to get the
     * page count.
     */
    private var sizeAll = 0
    /**
     * Set only by a tap and cleared by the first record that follows it, so each tap opens at most
     * one screen.
     */
    private var pendingOpen = false
    override fun viewModelClass(): Class<PartyBuildingModel> = PartyBuildingModel::class.java

    override fun layoutRes(): Int = R.layout.fragment_all_party_building

    /**
     * Next page to request; it stays 1 until the first multi-page response, which advances it to 2
     * for load-more.
     */
    var page = 1


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycleView()
        // Asks for page 1 directly; page is already 1, so this matches what a refresh would send.
        mViewModel.getLearningImprove(1, 1)
        initLoadMore()
    }

    private fun initLoadMore() {


        mAdapter.loadMoreModule.setOnLoadMoreListener {

            // Uses the page already advanced by the list observer, so each load-more asks for the
            // next unseen page.
            mViewModel.getLearningImprove(page, 1)
        }

        mAdapter.loadMoreModule.isAutoLoadMore = true
        // Load-more fires on reaching the end of the list, but not while the first page is too
        // short to fill the screen.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false

    }


    private val mAdapter by lazy {
        NoticeAnnouncementAdapter()
    }


    /**
     * Assumes the view exists, since the lookups throw otherwise; it runs only from onViewCreated.
     */
    private fun initRecycleView() = with(view) {
        val srlPartyBuilding = this!!.findViewById<SwipeRefreshLayout>(R.id.srlPartyBuilding)
        srlPartyBuilding.setColorSchemeResources(R.color.textColorPrimary)

        srlPartyBuilding.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)

        srlPartyBuilding.setOnRefreshListener {

            srlPartyBuilding.isRefreshing = true

            // Stops load-more while page 1 reloads so the two requests don't overlap; the list
            // observer turns it back on for multi-page totals.
            mAdapter.loadMoreModule.isEnableLoadMore = false
            page=1
            mViewModel.getLearningImprove(page, 1)
        }
        this!!.findViewById<RecyclerView>(R.id.rlPartyBuilding).adapter = mAdapter


        mAdapter.addChildClickViewIds(R.id.rlUploadOuter)


        mAdapter.setOnItemClickListener { _, view, position ->

            val  itemData = mAdapter.getItem(position)
            val bean_id = itemData.id
            val status = itemData.backStatus
            val readStatus = itemData.readStatus
            val backType = itemData.backType

            // Only a readStatus of 0 sends setReadState; null or any other value leaves the item
            // as it is.
            if(readStatus != null){
                if(readStatus==0){
                    mViewModel.setReadState(bean_id)
                }
            }
            pendingOpen = true
            // The detail screen is opened later, by the singleAnnouncementLiveData observer, once
            // this record arrives.
            mViewModel.getSingleFileInfor(bean_id)

        }


    }

    override fun observe() {
        super.observe()
        mViewModel.singleAnnouncementLiveData.observe(this as LifecycleOwner) {
            // LiveData hands its last value to a new observer, so without this check, rebinding
            // would reopen the last item viewed.
            if (!pendingOpen) return@observe
            pendingOpen = false
            val bean_id = it.id
            val status = it.backStatus
            val readStatus = it.readStatus
            val backType = it.backType

            val fileUrl = it.fileUrl
            // A missing or empty fileUrl means a text item; otherwise the document viewer opens
            // with the URL.
            if(fileUrl.isNullOrEmpty()){

                val content = it.content
                // If there is neither a file nor content, nothing opens.
                if(content != null && content.length>0){
                    ActivityHelper.start(ShowTextWebDetailActivity::class.java , mapOf("web_url" to content , "web_name" to it.title , "backType" to backType , "document_bean_id" to bean_id))
                }

            }else {
                ActivityHelper.start(LearnDocumentDetailsActivity::class.java, mapOf("message_notice_url" to fileUrl, "document_bean_id" to bean_id, "backStatus" to status, "backType" to backType))
            }
        }





        mViewModel.partyBuildingLiveData.observe(this as LifecycleOwner) {

            Log.e("tag" , "size======" + sizeAll)

            // The observer is bound to the fragment rather than its view, so view may be null
            // here; hence the safe calls.
            val srlPartyBuilding = this.view?.findViewById<SwipeRefreshLayout>(R.id.srlPartyBuilding)
            srlPartyBuilding?.isRefreshing = false

            // number of pages (10 items each) for the total count
            val pageTemp = (sizeAll + 10 - 1) / 10
            // The page count is the ceiling of sizeAll / 10, e.g. 25 gives 3, 10 gives 1 and 0
            // gives 0. A count of exactly one page replaces the list; any other count, including
            // 0, replaces it with page 1, appends later pages and advances page. This relies on the
            // total-count observer having set sizeAll before the list arrives.
            if(pageTemp==1){
                mAdapter.setNewInstance(it)
            }else {
                mAdapter.loadMoreModule.isEnableLoadMore = true

                if (page == 1) mAdapter.setNewInstance(it) else mAdapter.addData(it)
                page++
            }
            // A result shorter than 10 items, or a single-page total, is treated as the last page,
            // so load-more stops; a full page keeps it armed.
            if(it.size <10 || pageTemp==1){
                mAdapter.loadMoreModule.loadMoreEnd()
            }else{
                mAdapter.loadMoreModule.loadMoreComplete()
            }

            // An empty list hides the list view and shows the no-data layout; any rows reverse that.
            if (mAdapter.data.isEmpty()) {
                val rlPartyBuildingNoData =
                    this.view?.findViewById<RelativeLayout>(R.id.rlPartyBuildingNoData)
                rlPartyBuildingNoData?.visibility = View.VISIBLE
                val viewById = this.view?.findViewById<RecyclerView>(R.id.rlPartyBuilding)
                viewById?.visibility = View.GONE
            } else {
                val rlPartyBuildingNoData =
                    this.view?.findViewById<RelativeLayout>(R.id.rlPartyBuildingNoData)
                rlPartyBuildingNoData?.visibility = View.GONE
                val viewById = this.view?.findViewById<RecyclerView>(R.id.rlPartyBuilding)
                viewById?.visibility = View.VISIBLE
            }
        }

        mViewModel.partyBuildingTotalCountLiveData.observe(this as LifecycleOwner) {

            // Must arrive before the list for the page math in the list observer to use the new
            // total.
            sizeAll = it

        }


    }

    companion object {
        /**
         * Takes no arguments; all state is built in onViewCreated.
         */
        fun newInstance(): AllPartyBuildingFragment {
            return AllPartyBuildingFragment()
        }
    }
}
