/*
 * Shows SubmitDateBean items as a list that loads 20 at a time, can be pulled to refresh, and
 * offers agree, refuse and detail actions on each row. Every fetch goes through
 * SubmitDataViewModel.getAboutMeDate with the shared page counter, and the results come back
 * through the view model's LiveData observers. The total-count observer stores sizeAll. The list
 * observer uses sizeAll to choose between single-page and paged handling, and only the paged
 * branch advances page. Refresh and state-change events reset page to 1 before fetching again.
 */
package com.lorrero.android.safecompus.ui.zxx.myactivities.fragment.submitdata

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.gson.Gson
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.adapter.SubmitDateAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.SubmitDateBean
import com.lorrero.android.safecompus.ui.zxx.myactivities.approvaldetails.ApprovalDetailsActivity
import kotlinx.android.synthetic.main.fragment_submit_data.*

class SubmitDataFragment : BaseVmFragment<SubmitDataViewModel>() {
    companion object {
        fun newInstance(): SubmitDataFragment {
            return SubmitDataFragment()
        }
    }
    // Holds the total item count last delivered by aboutMeTotalCountLiveData. The list observer
    // reads it to decide whether the results fit in one page of 20, so its effect depends on the
    // count having arrived before the list.
    var sizeAll: Int = 0
    override fun viewModelClass(): Class<SubmitDataViewModel> {
        return SubmitDataViewModel::class.java
    }

    private val submitDateAdapter: SubmitDateAdapter by lazy {
        SubmitDateAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRv()
        onClick()
        //初始化列表数据
        initRecycleData()
        initLoadMore()
    }
    // The next page to request. Refresh and state changes reset it to 1, and only the list
    // observer's multi-page branch advances it, so load-more asks for the page after the last one
    // shown.
    private var page = 1
private fun initRecycleData(){
        mViewModel.getAboutMeDate(page)
    }

    private fun initRv() {
        rvSubmitData.adapter = submitDateAdapter
        sflSubmitData.setColorSchemeResources(R.color.textColorPrimary)
        sflSubmitData.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        sflSubmitData.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The spinner is cleared right away, and the list and refresh observers clear it
                // again when the response arrives.
                sflSubmitData.isRefreshing = false
                page = 1
                mViewModel.getAboutMeDate(page)
            }
        })
        // Only the ids registered here reach the child click listener. llPendingAll is registered
        // but has no branch below, so clicks on it do nothing.
        submitDateAdapter.addChildClickViewIds(R.id.llPendingAll, R.id.tvApprovalDetails, R.id.ivSubmitDateRefuse, R.id.ivSubmitDateAgree)
        submitDateAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = submitDateAdapter.data[position]
            // Rows of type "1" go through dealLeave and rows of type "2" go through dealApproval,
            // with "1" passed for agree and "2" for refuse. Agree and refuse are ignored for any
            // other type.
            val type = bean.type
            val id = bean.id
            val kind = bean.kind
            when (view.id) {
                R.id.ivSubmitDateAgree -> {
                    if (type == "1") {
                        mViewModel.dealLeave(type, "1", kind, id)
                    } else if (type == "2") {
                        mViewModel.dealApproval(id, "1")
                    }
                }
                R.id.ivSubmitDateRefuse -> {
                    if (type == "1") {
                        mViewModel.dealLeave(type, "2", kind, id)
                    } else if (type == "2") {
                        mViewModel.dealApproval(id, "2")
                    }
                }
                R.id.tvApprovalDetails -> {//审批详情
                    // The whole bean is passed as JSON under "approvaldetails", so the receiving
                    // activity has to parse the same SubmitDateBean shape.
                    ActivityHelper.start(ApprovalDetailsActivity::class.java, mapOf("approvaldetails" to Gson().toJson(bean)))
                }
            }
        }
    }

    private fun initLoadMore() {
        submitDateAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // This reads page without changing it, and the list observer increments page only
                // after the response arrives.
                mViewModel.getAboutMeDate(page)
            }
        })
        //滑动到底部时自动加载更多
        submitDateAdapter.loadMoreModule.isAutoLoadMore = true
        //当数据不满一页时是否自动加载：isEnableLoadMoreIfNotFullPage默认值为true，当返回false时，即使RecyclerView中的数据不满一页，也不自动加载下一页
        submitDateAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_submit_data
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
    }

    override fun observe() {
        super.observe()

        mViewModel.aboutMeSubmitDateLiveData.observe(this, object : Observer<List<SubmitDateBean>> {
            override fun onChanged(it: List<SubmitDateBean>) {
                Log.e("tag", "==aboutMeSubmitDateLiveData==" + it.size)
                sflSubmitData.isRefreshing = false
                // An empty first page hides the list; an empty later page only ends load-more.
                if (it.size == 0 && page == 1) {//没数据显示无数据
                    rlSubmitDataNoData.visibility = View.VISIBLE
                    rvSubmitData.visibility = View.GONE
                } else {
                    rlSubmitDataNoData.visibility = View.GONE
                    rvSubmitData.visibility = View.VISIBLE
                    //判断是否是新开始获取数据还是上拉加载更多
                    if ((sizeAll + 20 - 1) / 20 == 1) {//只有一页数据
                        submitDateAdapter.setNewInstance(it as MutableList<SubmitDateBean>)
                    } else {
                        submitDateAdapter.loadMoreModule.isEnableLoadMore = true
                        if (page == 1) {//第一页新开始请求
                            submitDateAdapter.setNewInstance(it as MutableList<SubmitDateBean>)
                        } else {//上拉加载更多
                            submitDateAdapter.addData(it)
                        }
                        // For example, with sizeAll 45 the first 20 rows set page to 2, the next
                        // 20 are appended and page becomes 3, and the final 5 rows end load-more.
                        page++
                    }
                    //是否加载完全部数据
                    if (it.size < 20) {
                        submitDateAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        submitDateAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
        })

        mViewModel.aboutMeTotalCountLiveData.observe(this, Observer {
            sizeAll = it
            Log.e("tag", "===aboutMeTotalCountLiveData==" + mViewModel.aboutMeTotalCountLiveData)
        })

        mViewModel.refresh.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(it: Boolean) {
                sflSubmitData.isRefreshing = false
                // A failed later page can be loaded again.
                if (!it && page > 1) submitDateAdapter.loadMoreModule.loadMoreFail()
            }
        })
        mViewModel.changeStateLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(it: Boolean) {
                if (it) {
                    // When the state-change event is true, the list restarts from page 1 and is
                    // fetched again, with the refresh spinner shown on the layout with id
                    // sflPanding.
                    view!!.findViewById<SwipeRefreshLayout>(R.id.sflPanding).isRefreshing = true
                    page = 1
                    mViewModel.getAboutMeDate(page)
                }
            }
        })
    }


    private fun onClick() {
    }


}
