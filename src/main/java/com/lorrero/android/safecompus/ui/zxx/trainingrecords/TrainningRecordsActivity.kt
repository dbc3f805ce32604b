/*
 * Shows a paged list of training records with pull-to-refresh and load-more on scroll. onCreate
 * sets up the title bar, the list and the two listeners, then asks the view model for page 1.
 * Every request goes through getTrainRecordDate with the current page. The page counter is shared
 * state: refresh resets it to 1, and the list observer advances it after each delivered page, so
 * the next load-more asks for the page that follows.
 */
package com.lorrero.android.safecompus.ui.zxx.trainingrecords

import android.os.Bundle
import android.util.Log
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.TrainningRecordsAdapter
import kotlinx.android.synthetic.main.training_training_records_activity.*

class TrainningRecordsActivity : BaseVmActivity<TrainningViewModel>() {

    // Created on first access, so initRv, initLoadMore and the observer all work on the same
    // adapter instance.
    private val mAdapter by lazy { TrainningRecordsAdapter() }

    // Next page to request, starting at 1. It is read by every request and changed only by the
    // refresh listener and the list observer.
    private var page = 1
    private var sizeAll = 0

    override fun viewModelClass() = TrainningViewModel::class.java

    override fun layoutRes() = R.layout.training_training_records_activity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        initRv()
        initLoadMore()
        initRecycleData()
    }


    private fun initRv() {
        rvTrainRecord.adapter = mAdapter


        sflTrainRecord.run {
            setColorSchemeResources(R.color.textColorPrimary)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            // Resetting page before the request makes the observer replace the rows with
            // setNewInstance instead of appending to them.
            setOnRefreshListener {
                sflTrainRecord.isRefreshing = false
                page = 1
                mViewModel.getTrainRecordDate(page)
            }
        }
    }

    //获取数据
    private fun initRecycleData() {
        mViewModel.getTrainRecordDate(page)
    }

    override fun observe() {
        super.observe()
        mViewModel.aboutTrainningDateLiveData.observe(this) {
            Log.e("tag", "==aboutMeSubmitDateLiveData==" + it.size)
            sflTrainRecord.isRefreshing = false
            // An empty first page shows the no-data view; an empty later page ends load-more
            // and keeps the rows already loaded.
            if (it.size == 0 && page == 1) {
                rlTrainRecordNoData.visibility = View.VISIBLE
                rvTrainRecord.visibility = View.GONE
            } else {
                rlTrainRecordNoData.visibility = View.GONE
                rvTrainRecord.visibility = View.VISIBLE
                // Rounds sizeAll up to whole pages of 20, so 35 gives (35 + 19) / 20 = 2.
                if ((sizeAll + 20 - 1) / 20 == 1) {
                    mAdapter.setNewInstance(it)
                } else {
                    mAdapter.loadMoreModule.isEnableLoadMore = true
                    if (page == 1) {
                        mAdapter.setNewInstance(it)
                    } else {
                        mAdapter.addData(it)
                    }
                    // After page 1 arrives this becomes 2, so the next load-more request asks for
                    // page 2.
                    page++
                }
                // 20 matches the pageSize the view model sends, so a shorter page means no more
                // pages follow. For example, 13 rows ends loading.
                if (it.size < 20) {
                    mAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    mAdapter.loadMoreModule.loadMoreComplete()
                }

            }

        }
        // A failed later page can be loaded again.
        mViewModel.refresh.observe(this) { if (!it && page > 1) mAdapter.loadMoreModule.loadMoreFail() }

    }

    //初始化加载更多
    private fun initLoadMore() {
        mAdapter.run {
            loadMoreModule.setOnLoadMoreListener {
                // Uses page as the observer last left it, which is already one past the last
                // loaded page.
                mViewModel.getTrainRecordDate(page)
            }

            loadMoreModule.isAutoLoadMore = true
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        }

    }


    private fun initTitle() {
        titleTrainningRecords.run {
            setCenterTitleText("培训记录")
            setRightTextVisible(false)
            setRightText("添加")
            setRightClickListener {
                showSuccessToast("添加培训记录！")
            }
            setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            setLeftClickListener {
                finish()
            }
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).run {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()
        }
    }
}
