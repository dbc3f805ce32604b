/*
 * Shows a paged list of notices under a header list of emergency and warning items, and loads,
 * refreshes and pages them through the view model. onViewCreated attaches both adapters and the
 * header, sets the tap and swipe-refresh handlers, then requests the header data and page one. The
 * observers in observe() receive each notice page, the total count, the header list and a failure
 * flag. The shared page counter decides whether a reply replaces or extends the list, and it
 * advances only after a non-empty reply when the total count does not fit in one page. Taps go to
 * the detail screen or a web view, chosen by the notice type.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel.weekly

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.adapter.NewsAdapter
import com.lorrero.android.safecompus.common.adapter.WeeklyAdapter
import com.lorrero.android.safecompus.common.bus.Bus
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.NoticeBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.newsdetail.NewsDetailsActivity
import com.lorrero.android.safecompus.ui.webdetail.WebDetailActivity
import q.rorbin.badgeview.QBadgeView

//week
class WeeklyFragment : BaseVmFragment<WeeklyViewModel>() {
    override fun viewModelClass(): Class<WeeklyViewModel> = WeeklyViewModel::class.java
    var type: String? = null
    /**
     * Next page to request. It starts at 1, is reset to 1 by pull-to-refresh, and is incremented
     * by the notice observer; the load-more listener sends whatever value it holds.
     */
    private var page = 1
    private var rvHeadNews: RecyclerView? = null
    private var tvHeadNews: TextView? = null
    /**
     * The main list adapter and the adapter for the header's nested list are created on first use,
     * so initRecycle, the listeners and the observers all share the same instances.
     */
    private val mAdapter: WeeklyAdapter by lazy { WeeklyAdapter(R.layout.item_news) }
    private val mHeadAdapter: NewsAdapter by lazy { NewsAdapter(R.layout.item_news) }
    private var noticeList: MutableList<NoticeBean> = ArrayList()
    /**
     * Total notice count from noticeTotalCountLiveData. It stays 0 until the first count arrives,
     * which affects the page arithmetic in the notice observer.
     */
    private var sizeAll: Int = 0
    private var id_2: String? = null

    companion object {
        fun newInstance() = WeeklyFragment()
        val TAG: String = WeeklyFragment::class.java.simpleName
    }

    override fun layoutRes(): Int = R.layout.fragment_main_mine

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adapters and the header are attached before any data is requested. The load-more
        // listener is set last, after page 1 has been requested.
        initRecycle()
        updateUi()
        onClick()
        initRecycleData()
        initLoadMore()
    }

    private fun initLoadMore() {
        mAdapter.loadMoreModule.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore() {
                // Requests the counter's current value, which the notice observer already advanced
                // after the previous page arrived.
                mViewModel.getNoticeData(page)
            }

        })
        //不够一页，不加载更多  是否自动加载更多
        mAdapter.loadMoreModule.isAutoLoadMore = true
        // With this false, load-more does not fire while the loaded rows do not fill the screen.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    private fun initRecycleData() {
        // The header request goes out only when user info is stored. The notice page is requested
        // either way.
        if (UserInfoStore.userInfo != null){
            mViewModel.getEmergencyAndWarning()
        }
         mViewModel.getNoticeData(page)
    }
    private fun initRecycle() {
        requireView().findViewById<RecyclerView>(R.id.rvNews).adapter = mAdapter
        val recyclerView: RecyclerView = requireView().findViewById(R.id.rvNews)
        recyclerView.adapter = mAdapter
        // Inflated against rvNews with attachToRoot false, so it gets that parent's layout params,
        // but it is only added to the list by addHeaderView below.
        val headView: View = layoutInflater.inflate(
            R.layout.head_view,
            requireView().findViewById(R.id.rvNews), false
        )

        rvHeadNews = headView.findViewById(R.id.rvHeadNews) as RecyclerView
        tvHeadNews = headView.findViewById(R.id.tvHeadNews) as TextView
        rvHeadNews!!.adapter = mHeadAdapter
        mHeadAdapter.addChildClickViewIds(R.id.llOutNews)
        // Header taps: type 6 passes the whole notice as JSON with no id. Any other type also
        // passes id and emergencyId, and both are asserted non-null, so a header item lacking
        // either throws a NullPointerException.
        mHeadAdapter.setOnItemClickListener { _, _, i ->

            var data = mHeadAdapter.data[i]
            // Stored in the type field as text. A null type becomes the string "null", so the
            // later type!! does not throw.
            type = data.type.toString()
            when (data.type) {
                //外链
                6 -> {
                    ActivityHelper.start(
                        NewsDetailsActivity::class.java,
                        mapOf(
                            "notice_type" to type!!,
                            "notice" to Gson().toJson(data)
                        )

                    )
                }
                else -> {
                    var id = data.id!!.toString()
                    var emId = data.emergencyId!!.toString()
                    when (type) {
                        else -> {
                            ActivityHelper.start(
                                NewsDetailsActivity::class.java,
                                mapOf(
                                    "notice_id" to id,
                                    "em_id" to emId,
                                    "notice_type" to type!!,
                                    "notice" to Gson().toJson(data)
                                )
                            )
                        }
                    }
                }
            }
        }
        mAdapter.addHeaderView(headView)
        mAdapter.addChildClickViewIds(R.id.llOutNews)
        // Main list taps: type 5 opens the web view, type 6 passes the notice as JSON, and every
        // other type, 0 to 3 included, opens the detail screen by id and type.
        mAdapter.setOnItemClickListener { _, _, i ->
            //区分是新闻还是外链
            val data = mAdapter.data[i]

            when (data.type) {
                0, 1, 2, 3 -> {
                    ActivityHelper.start(
                        NewsDetailsActivity::class.java,
                        mapOf(
                            "notice_id" to data.id,
                            "notice_type" to data.type!!.toString()
                        )
                    )
                }
                //外链
                5 -> {
                    val intent = Intent(activity, WebDetailActivity::class.java)
                    // The token has its "Bearer " prefix removed and is trimmed. For example,
                    // "Bearer abc" gives "&token=abc". With no user stored the URL ends in
                    // "&token=".
                    intent.putExtra(
                        "web_url",
                        data.reportUrl + "&token=" + (UserInfoStore.userInfo?.token ?: "").replace(
                            "Bearer ",
                            ""
                        )
                            .trim { it <= ' ' }.toString()
                    )
                    Log.e(
                        "tag",
                        "====Config.QuestionBaseURL===="
                    + data.reportUrl)
                    intent.putExtra("web_name", data.title)
                    // Passed as the string "show", not as a boolean.
                    intent.putExtra("is_show", "show")
                    startActivity(intent)
                }
                //外链
                6 -> {
                    ActivityHelper.start(
                        NewsDetailsActivity::class.java,
                        mapOf(
                            "notice_type" to "6",
                            "notice" to Gson().toJson(data)
                        )

                    )

                }
                else -> {
                    ActivityHelper.start(
                        NewsDetailsActivity::class.java,
                        mapOf("notice_id" to data.id, "notice_type" to data.type.toString())
                    )
                }
            }
        }
        val swipeRefreshLayout = requireView().findViewById<View>(R.id.srlNews) as SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(R.color.textColorPrimary)
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        // Hides the spinner at once, reloads the header for a stored user, turns load-more off and
        // resets page to 1, so the next notice reply replaces the list. Load-more comes back on
        // only through the multi-page branch of the notice observer.
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                val swipeRefreshLayout = requireView().findViewById<View>(R.id.srlNews) as SwipeRefreshLayout
                swipeRefreshLayout.isRefreshing = false
                if (UserInfoStore.userInfo != null) {
                    mViewModel.getEmergencyAndWarning()
                }
                mAdapter.loadMoreModule.isEnableLoadMore = false
                page = 1
                mViewModel.getNoticeData(1)
            }
        })
    }

    override fun observe() {
        super.observe()
        // A change of login state reruns updateUi while the view exists.
        Bus.observe<Boolean>("user_login_state_changed", viewLifecycleOwner) {
            updateUi()
        }
        mViewModel.noticeLiveData.observe(viewLifecycleOwner, Observer<List<NoticeBean>> {
            Log.e("tag", "===noticeLiveData====${it.size}")
            Log.e("tag", "===noticeLiveData====${it.size}")
            val swipeRefreshLayout = requireView().findViewById<View>(R.id.srlNews) as SwipeRefreshLayout
            // The spinner is hidden on every reply, empty or not.
            swipeRefreshLayout.isRefreshing = false
            // An empty first page hides the whole list, including the header with the emergency and
            // warning items. An empty reply to a load-more request ends load-more instead.
            if (it.size == 0 && page > 1) {
                mAdapter.loadMoreModule.loadMoreEnd(false)
            } else if (it.size == 0) {
                requireView().findViewById<RelativeLayout>(R.id.rlNewsNoData).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvNews).visibility = View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rlNewsNoData).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvNews).visibility = View.VISIBLE
                // Ceiling division by the page size of 100. For example, sizeAll 250 gives 3, 100
                // gives 1, and 0 (count not yet received) gives 0, which takes the multi-page
                // branch.
                var totalPage = (sizeAll + 100 - 1) / 100
                if (totalPage == 1) {
                    // With a single page the list replaces the adapter data, so a pull-to-refresh
                    // does not duplicate rows. With several pages, page 1 replaces the adapter
                    // data, later pages are appended, and the page counter advances.
                    mAdapter.setNewInstance(it.toMutableList())
                }else{
                    mAdapter.loadMoreModule.isEnableLoadMore = true
                    if (page == 1) mAdapter.setNewInstance(it.toMutableList()) else mAdapter.addData(it)
                    page++
                }

                // A reply shorter than 100 rows is treated as the last page. Exactly 100 rows
                // keeps load-more available for the next page.
                if (it.size < 100) {
                    mAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    mAdapter.loadMoreModule.loadMoreComplete()
                }
            }
        })
        mViewModel.noticeEmWrLiveData.observe(
            viewLifecycleOwner,
            Observer<List<NoticeBean>> {
                // The header list is replaced as a whole, and its heading is shown only when the
                // list has items.
                mHeadAdapter.setList(it)
                if (it.size != 0) {
                    tvHeadNews!!.visibility = View.VISIBLE
                } else {
                    tvHeadNews!!.visibility = View.GONE
                }
            })
        // Observed with the fragment itself as owner, not viewLifecycleOwner. A null count fails
        // the assertion.
        mViewModel.noticeTotalCountLiveData.observe(this, Observer<Int> {
            sizeAll = it!!
        })

        mViewModel.refresh.observe(viewLifecycleOwner, Observer<Boolean> {
            // The spinner is hidden whatever the value is.
            val swipeRefreshLayout = requireView().findViewById<View>(R.id.srlNews) as SwipeRefreshLayout
            swipeRefreshLayout.isRefreshing = false
            // A failed later page can be loaded again.
            if (!it && page > 1) mAdapter.loadMoreModule.loadMoreFail()
        })
    }

    /**
     * Puts a numbered QBadgeView on the bottom navigation item at viewIndex. The navigation view's
     * first child must be a BottomNavigationMenuView, or the cast throws. An index past the last
     * item returns without a badge.
     */
    private fun showBadgeView(
        bottomNavigationView: BottomNavigationView,
        viewIndex: Int,
        showNumber: Int
    ) {
        var bottomNavigationMenuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
        if (viewIndex >= bottomNavigationMenuView.childCount) return
        var bottomNavigationItemView = bottomNavigationMenuView.getChildAt(viewIndex)
        val itemImage: View = bottomNavigationItemView.findViewById(R.id.icon)
        val mImageWidth = itemImage.width
        // Horizontal badge offset is half the item width minus the icon width. For example, a 120
        // px item with a 24 px icon gives 36.
        val offsetX = (bottomNavigationItemView.width) / 2 - mImageWidth
        val qBadgeView = QBadgeView(activity)
        qBadgeView.bindTarget(bottomNavigationItemView).setGravityOffset(offsetX.toFloat(), 3.0f, false)
        qBadgeView.setBadgeNumber(showNumber)
    }

    override fun onResume() {
        super.onResume()
        // updateUi also runs on each resume, as well as on view creation and on login changes.
        updateUi()
    }

    private fun onClick() {}
    private fun updateUi() {}
}
