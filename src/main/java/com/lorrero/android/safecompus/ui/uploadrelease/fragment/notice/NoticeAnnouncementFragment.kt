/*
 * Shows a read-only, paged list of notice announcements with swipe-to-refresh and load-more, and
 * opens a detail screen when an item is tapped. Pages are requested from the view model by number,
 * and the results come back through observed LiveData. The list observer uses the total count
 * stored in sizeAll and the next page number stored in page to decide whether to replace or append
 * data, and whether load-more may continue. A tap marks an unread item read and requests its full
 * record, whose observer picks the detail activity.
 */
package com.lorrero.android.safecompus.ui.uploadrelease.fragment.notice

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
import com.lorrero.android.safecompus.ui.showtextweb.ShowTextWebDetailActivity

/**
 * 通知公告界面  只展示
 */
class NoticeAnnouncementFragment : BaseVmFragment<NoticeAnnouncementViewModel>() {

    companion object {
        fun newInstance() = NoticeAnnouncementFragment()
    }

    /**
     * Total announcement count from noticeAnnouncementTotalCountLiveData. Until it arrives it is
     * 0, so the list observer takes the multi-page branch for any results.
     */
    private var sizeAll = 0

    /**
     * Next page number to request. It is reset to 1 by either refresh path and advanced only in
     * the multi-page branch, so with a single-page total it stays 1.
     */
    private var page = 1

    override fun viewModelClass(): Class<NoticeAnnouncementViewModel> =
        NoticeAnnouncementViewModel::class.java

    override fun layoutRes(): Int = R.layout.fragment_notice_announcement

    /**
     * Created lazily on first use, which is initRecyclew, before any data can arrive.
     */
    private val mAdapter: NoticeAnnouncementAdapter by lazy { NoticeAnnouncementAdapter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclew()
        // The first page is requested once, as soon as the view exists.
        mViewModel.getDocumentRelease(1)
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // The load-more listener is attached only here, so no later page is requested before
        // lazyLoadData runs.
        initLoadMore()
    }

    private fun initLoadMore() {
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Uses the current page value, which the list observer has already advanced past the
            // last page it showed.
            mViewModel.getDocumentRelease(page)
        }
        mAdapter.loadMoreModule.isAutoLoadMore = true
        // Stops load-more from firing when the rows do not fill the screen.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    private fun initRecyclew() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvNoticeAnnouncement)
        recyclerView.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.rlUploadOuter)
        mAdapter.setOnItemClickListener { _, view, position ->
            val listData = mAdapter.data[position]
            val id = listData.id
            val backStatus = listData.backStatus
            val readStatus = listData.readStatus
            val backType = listData.backType
            // Only a readStatus of exactly 0 triggers the read-state call. A null status is
            // skipped.
            if (readStatus != null && readStatus == 0) {
                mViewModel.setReadState(listData.id)
            }
            // The detail screen is opened from this fetched record rather than from the list row,
            // via singleAnnouncementLiveData.
            mViewModel.getSingleFileInfor(listData.id)

        }
        val swipeRefreshLayout =
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlNoticeAnnouncement)
        swipeRefreshLayout.setColorSchemeResources(R.color.textColorPrimary)
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        swipeRefreshLayout.setOnRefreshListener {
            swipeRefreshLayout.isRefreshing = true
            // Load-more is switched off during a refresh. The list observer turns it back on only
            // in the multi-page branch.
            mAdapter.loadMoreModule.isEnableLoadMore = false
            page = 1
            mViewModel.getDocumentRelease(page)
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.singleAnnouncementLiveData.observe(this) {
            val id = it.id
            val backStatus = it.backStatus
            val readStatus = it.readStatus
            val backType = it.backType
            Log.e(
                "tag",
                "====singleAnnouncementLiveData==id=" + id + "==backStatus==" + backStatus + "==backType==" + backType +
                        "==readStatus==" + readStatus
            )
            // Without a fileUrl, the text content is shown as a web page. If content is also
            // empty, nothing opens.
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
                // fileUrl is known to be non-empty here, so the non-null assertion cannot fail.
                ActivityHelper.start(
                    LearnDocumentDetailsActivity::class.java,
                    mapOf(
                        "message_notice_url" to it.fileUrl!!,
                        "web_name" to it.title,
                        "document_bean_id" to id,
                        "backStatus" to backStatus,
                        "backType" to backType
                    )
                )
            }
        }
        mViewModel.mutableNoticeAnnouncementLiveData.observe(this) {
            val swipeRefreshLayout =
                requireView().findViewById<SwipeRefreshLayout>(R.id.srlNoticeAnnouncement)
            // The spinner is stopped on every list result, including an empty one.
            swipeRefreshLayout.isRefreshing = false
            // An empty first page shows the empty layout and hides the list; an empty later page
            // ends the loading below.
            if (it.isNullOrEmpty() && page == 1) {
                requireView().findViewById<RelativeLayout>(R.id.rlNoticeAnnouncement).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvNoticeAnnouncement).visibility =
                    View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rlNoticeAnnouncement).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvNoticeAnnouncement).visibility =
                    View.VISIBLE
                Log.e("tag", "size======" + sizeAll)
                // (sizeAll + 9) / 10 is the page count for a page size of 10: a total of 1 to 10
                // gives 1, so the list is replaced; a total of 25 gives 3, so page 1 replaces the
                // list, later pages are appended and page advances. A total of 0 gives 0 and also
                // takes that branch.
                if ((sizeAll + 10 - 1) / 10 == 1) {
                    mAdapter.setNewInstance(it)
                } else {
                    // Example with a total of 25: page 1 replaces the list and sets page to 2, and
                    // its 10 rows complete the load. Page 2 appends and sets page to 3. Page 3
                    // returns 5 rows and ends load-more.
                    mAdapter.loadMoreModule.isEnableLoadMore = true
                    if (page == 1) mAdapter.setNewInstance(it) else mAdapter.addData(it)
                    page++
                }
                // A result shorter than the page size of 10, or a single-page total, means no
                // further page exists, so load-more is ended instead of reset for another request.
                if (it.size < 10 || (sizeAll + 10 - 1) / 10 == 1) {
                    mAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    mAdapter.loadMoreModule.loadMoreComplete()
                }
            }
        }
        mViewModel.noticeAnnouncementTotalCountLiveData.observe(this) {
            // This must arrive before the first list result for the single-page branch to apply.
            sizeAll = it
        }

        // Performs the same reset as a swipe refresh, so paging restarts at page 1 with the
        // spinner showing.
        mViewModel.noticeAnnouncementRefreshLiveData.observe(this) {
            val swipeRefreshLayout =
                requireView().findViewById<SwipeRefreshLayout>(R.id.srlNoticeAnnouncement)
            swipeRefreshLayout.isRefreshing = true
            mAdapter.loadMoreModule.isEnableLoadMore = false
            page = 1
            mViewModel.getDocumentRelease(page)
        }
    }
}
