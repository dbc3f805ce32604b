/*
 * Shows a paged list of notices under a header list of emergency and warning notices, and opens a
 * detail or web screen for a tapped notice based on its type. onViewCreated sets up the adapters,
 * swipe-to-refresh and the type picker. It then asks the view model for the header data, only when
 * a user is stored, and for page 1 of notices. LiveData observers receive the results, fill the
 * adapters and drive the load-more state. The mutable field page is shared by refresh, the picker,
 * load-more and the notice observer: refresh and the picker reset it to 1, and the observer
 * advances it after each page it shows in paged mode.
 */
package com.lorrero.android.safecompus.ui.main.news

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.adapter.NewsAdapter
import com.lorrero.android.safecompus.common.bus.Bus
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.toast
import com.lorrero.android.safecompus.model.bean.NoticeBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.newsdetail.NewsDetailsActivity
import com.lorrero.android.safecompus.ui.webdetail.WebDetailActivity
import kotlinx.android.synthetic.main.fragment_main_mine.*
import q.rorbin.badgeview.QBadgeView

/**
 * @Description : 新闻模块
 */
class NewsFragment : BaseVmFragment<NewsViewModel>(){

    companion object {
        val TAG: String = NewsFragment::class.java.simpleName

        fun newInstance() = NewsFragment()
    }

    /**
     * Adapter for the main notice list; it also owns the load-more module and carries the inflated
     * header view.
     */
    private val mAdapter by lazy {
        NewsAdapter(R.layout.item_news)
    }

    /**
     * Adapter for the header list of emergency and warning notices, filled from
     * noticeEmWrLiveData.
     */
    private val mHeadAdapter by lazy {
        NewsAdapter(R.layout.item_news)
    }

    /**
     * Header views assigned in initRecycle from the inflated head_view; the header observer
     * dereferences tvHeadNews with !!, so initRecycle has to run before that data arrives.
     */
    private var rvHeadNews: RecyclerView? = null
    private var tvHeadNews: TextView? = null

    private var noticeList = mutableListOf<NoticeBean>() //消息列表

    /**
     * Id of the last tapped main-list item; the emIsStart observer reads it together with type to
     * open the details screen, so a tap must set them first.
     */
    var id_2: String? = null

    /**
     * Type filter passed to getNoticeData: "0" to "5" from the picker, or null for all types.
     */
    var newsType: String? = null

    /**
     * Next page number to request, starting at 1.
     */
    var page: Int = 1

    var type: String? = null

    var emWrMutableList = mutableListOf<NoticeBean>() //应急预警

    /**
     * Total notice count from noticeTotalCountLiveData, used to decide whether the whole result
     * fits in one page of 100.
     */
    private var sizeAll: Int = 0

    override fun viewModelClass(): Class<NewsViewModel> = NewsViewModel::class.java

    override fun layoutRes(): Int = R.layout.fragment_main_mine

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycle()
        updateUi()
        if (UserInfoStore.getUserInfo()!=null){
            // Users with roleType 3 get no type picker, so their list keeps newsType null and
            // stays unfiltered.
            if (UserInfoStore.getUserInfo()!!.roleType==3){
                tvSelectNewsType.visibility=View.GONE
            }
        }

        onClick()
        initRecycleData()
        initLoadMore()
    }

    private fun initLoadMore() {
        // Requests the current page; the notice observer has already advanced page past the last
        // page shown, so this fetches the next one.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            mViewModel.getNoticeData(page, newsType)
        }
        mAdapter.loadMoreModule.isAutoLoadMore = true//当列表滚动到倒数第N个Item的时候(默认是1)回调onLoadMore
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false//不满一屏时不加载更多
    }

    private fun initRecycleData() {
        // Header notices are fetched only for a stored user, while page 1 of the main list is
        // always requested.
        if (UserInfoStore.getUserInfo() != null) {
            mViewModel.getEmergencyAndWarning()
        }
        mViewModel.getNoticeData(page, newsType)
    }

    private fun initRecycle() {
        //推送消息的列表

        //设置适配器
        rvNews.adapter = mAdapter
        val headView = layoutInflater.inflate(
            R.layout.head_view, rvNews, false
        )
        rvHeadNews = headView.findViewById<RecyclerView>(R.id.rvHeadNews)
        tvHeadNews = headView.findViewById<TextView>(R.id.tvHeadNews)
        rvHeadNews!!.adapter = mHeadAdapter
        //增加头部
        mHeadAdapter.apply {
            addChildClickViewIds(R.id.llOutNews)
            //设置子项点击事件
            setOnItemClickListener { _, _, position ->
                val headBean = mHeadAdapter.data[position]
                type = headBean.type.toString()
                // Type 6 header items open from the serialized bean alone; every other header item
                // requires non-null id and emergencyId, which are sent along with the JSON.
                if (headBean.type!=6){
                    ActivityHelper.start(
                        NewsDetailsActivity::class.java,
                        mapOf(
                            "notice_id" to headBean.id!!,
                            "em_id" to headBean.emergencyId!!,
                            "notice_type" to type!!,
                            "notice" to Gson().toJson(headBean)
                        )
                    )
                }else{
                    ActivityHelper.start(
                        NewsDetailsActivity::class.java,
                        mapOf("notice_type" to type!!,"notice" to Gson().toJson(headBean))
                    )
                }

            }
        }
        mAdapter.addHeaderView(headView)
        mAdapter.apply {
            addChildClickViewIds(R.id.llOutNews)
            //设置子项点击事件
            setOnItemClickListener { _, _, position ->
                val newBean = mAdapter.data[position]
                id_2 = newBean.id
                type = newBean.type.toString()
                // The numeric type chooses the target screen; the picker offers the same codes 0
                // to 5, so a filter and its items correspond.
                when (newBean.type) {
                    0 -> {//应急

                        // Emergency items require non-null id and emergencyId.
                        ActivityHelper.start(
                            NewsDetailsActivity::class.java,
                            mapOf(
                                "notice_id" to newBean.id!!,
                                "notice_type" to type!!,
                                "em_id" to newBean.emergencyId!!,
                            )
                        )
                    }

                    1, 2,3->  //事故、隐患、日常
                        ActivityHelper.start(
                            NewsDetailsActivity::class.java,
                            mapOf("notice_id" to (id_2!!), "notice_type" to type!!)
                        )
                    5 -> {//周报
                        startActivity(
                            Intent(activity,WebDetailActivity::class.java).apply {
                                // The token has a "Bearer " prefix removed and is appended after
                                // reportUrl with &; with no stored user an empty token is
                                // appended.
                                putExtra("web_url", "${newBean.reportUrl}&token=${UserInfoStore.getUserInfo()?.token?.replace("Bearer ","")?.trim().orEmpty()}")
                                Log.e("tag","====Config.QuestionBaseURL===="+"${newBean.reportUrl}")
                                putExtra("web_name", newBean.title)
                                putExtra("is_show", "show")
                            }
                        )
                    }
                    // Type 6 passes the whole bean as JSON instead of an id.
                    6 ->{
                        ActivityHelper.start(
                           NewsDetailsActivity::class.java,
                            mapOf("notice_type" to type!!,"notice" to Gson().toJson(newBean))
                        )
                    }
                    else ->{
                        // Any other type, including 4, opens by id and type.
                        ActivityHelper.start(
                            NewsDetailsActivity::class.java,
                            mapOf("notice_id" to (id_2!!), "notice_type" to type!!)
                        )
                    }
                }
            }
        }

        //初始化刷新圈的颜色
        val srlNews = requireView().findViewById<SwipeRefreshLayout>(R.id.srlNews)
        srlNews.apply {
            setColorSchemeResources(R.color.textColorPrimary)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            setOnRefreshListener {
                // The spinner is hidden at once rather than on completion, and load-more is
                // switched off so it cannot fire while page 1 reloads; the notice observer
                // switches it back on only in paged mode.
                srlNews.isRefreshing = false
                mAdapter.loadMoreModule.isEnableLoadMore = false
                if (UserInfoStore.getUserInfo() != null) {
                    mViewModel.getEmergencyAndWarning()
                }
                page = 1
                mViewModel.getNoticeData(page,newsType)
            }
        }
    }

    private fun onClick(){
        tvSelectNewsType.setOnClickListener {
            val mutableListOf = mutableListOf<String>("应急","事故","隐患","日常","通知","周报","全部")
            XPopup.Builder(activity)
                .isDarkTheme(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择消息类型", mutableListOf.toTypedArray(),
                    OnSelectListener { position, text ->
                        page = 1
                        // Index 6 ("全部") clears the filter; indexes 0 to 5 become the type codes
                        // "0" to "5", so 周报 at index 5 gives "5".
                        newsType = if (position == 6) {
                            null
                        } else {
                            position.toString()
                        }
                        tvSelectNewsType.text = text
                        //获取通知列表的数据
                        mViewModel.getNoticeData(1,newsType)
                    }).show()

        }
    }

    override fun observe() {
        super.observe()
        Bus.observe<Boolean>("user_login_state_changed", viewLifecycleOwner) {
            updateUi()
        }

        mViewModel.apply {

            noticeEmWrLiveData.observe(viewLifecycleOwner) {
                //获取应急预警
                mHeadAdapter.setList(it)
                // The header title is visible only when at least one emergency or warning notice
                // exists.
                if (it.size != 0) {
                    tvHeadNews!!.visibility = View.VISIBLE
                } else {
                    tvHeadNews!!.visibility = View.GONE
                }
            }

            noticeLiveData.observe(viewLifecycleOwner) {
                Log.e("tag", "===noticeLiveData===="+it.size)
                srlNews.isRefreshing = false
                // An empty first page shows the no-data view; an empty later page ends load-more.
                if (it.size == 0 && page == 1) {
                    rlNewsNoData.visibility = View.VISIBLE
                    rvNews.visibility = View.GONE
                } else {
                    rlNewsNoData.visibility = View.GONE
                    rvNews.visibility = View.VISIBLE
                    // Ceiling division by the page size 100: sizeAll 100 gives 199/100 = 1, so the
                    // list is replaced and page is not advanced; 101 gives 2 and 0 gives 0, and
                    // both take the paged branch. The choice depends on the total count having
                    // arrived before this list.
                    if ((sizeAll + 100 - 1) / 100 == 1) {//总条数只有一页
                        mAdapter.setNewInstance(it as MutableList<NoticeBean>)
                    } else {
                        mAdapter.apply {
                            loadMoreModule.isEnableLoadMore = true
                            if (page == 1) {
                                setNewInstance(it as MutableList<NoticeBean>)
                            } else {
                                addData(it)
                            }
                            // Paged trace: with sizeAll 250, page 1 returns 100 items and page
                            // becomes 2; page 3 returns 50, which are appended, page becomes 4,
                            // and the short page ends load-more.
                            page++
                        }
                    }

                    // A page with fewer than 100 items is treated as the last one.
                    if (it.size < 100) {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        mAdapter.loadMoreModule.loadMoreComplete()
                    }

                }
            }

            //总条数
            noticeTotalCountLiveData.observe(this@NewsFragment){
                sizeAll=it
            }

            refresh.observe(viewLifecycleOwner) {
                srlNews.isRefreshing = false
                // A failed later page can be loaded again.
                if (!it && page > 1) mAdapter.loadMoreModule.loadMoreFail()
            }
            // Result of a plan-validity check: true opens the details of the last tapped item
            // using id_2 and type, false shows a toast that the plan has ended, and null is
            // ignored.
            emIsStart.observe(this@NewsFragment){
                if (it!=null){
                    if (it){//有效的预案
                        ActivityHelper.start(
                            NewsDetailsActivity::class.java,
                            mapOf("notice_id" to (id_2!!), "notice_type" to type!!)
                        )
                    }else{
                        toast("预案已结束")
                    }
                }
            }

        }
    }

    /**
     * Binds a numeric badge to the bottom-navigation item at viewIndex and ignores indexes past
     * the item count. The horizontal offset is half the item width minus the icon width, so an
     * item of 200 px with a 48 px icon gives 52.
     */
    private fun showBadgeView(bottomNavigationView: BottomNavigationView, viewIndex: Int, showNumber: Int) {
        val bottomNavigationMenuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
        if (viewIndex < bottomNavigationMenuView.childCount) {
            val menuItemView = bottomNavigationMenuView.getChildAt(viewIndex)
            val icon = menuItemView.findViewById<View>(com.google.android.material.R.id.icon)
            val w = icon.width
            val gravityOffsetX = menuItemView.width / 2 - w
            val badgeView = QBadgeView(activity).
            bindTarget(menuItemView).setGravityOffset(gravityOffsetX.toFloat(), 3f, false)
            badgeView.setBadgeNumber(showNumber)
        }
    }
    override fun onResume() {
        super.onResume()
        // The UI is refreshed on every resume and also on the login-state bus event.
        updateUi()
    }

    private fun updateUi() {


    }
}
