/*
 * A paged list of students whose leave can be ended. load records the requested page and asks the
 * view model for it. The list observer then uses that recorded page to replace or append rows,
 * moves page forward and sets the load-more state from totalCount. Refresh, pull-to-refresh and a
 * successful clear all restart at page 1 and show the refresh spinner until the list arrives.
 */
package com.lorrero.android.safecompus.ui.zxx.studentclearleave

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lxj.xpopup.XPopup
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.StudentClearLeaveAdapter

/**
 * Ending students' leave: the leaves to end, 20 a page; "立即销假", once confirmed, ends one and reloads.
 */
class StudentClearLeaveActivity : BaseVmActivity<StudentClearLeaveViewModel>() {

    /** The last page shown. */
    private var page = 1
    /** The page being fetched: 1 refreshes, others load more. */
    private var loadingPage = 1
    /**
     * The total number of rows reported by the view model. The end-of-list check compares the
     * adapter's row count against it.
     */
    private var totalCount = 0

    private val mAdapter by lazy { StudentClearLeaveAdapter() }

    override fun layoutRes() = R.layout.activity_student_clear_leave

    override fun viewModelClass() = StudentClearLeaveViewModel::class.java

    override fun initView() {
        findViewById<TextView>(R.id.tvClearLeaveBack).setOnClickListener { finish() }
        val rvClearLeave = findViewById<RecyclerView>(R.id.rvClearLeave)
        rvClearLeave.layoutManager = LinearLayoutManager(this)
        rvClearLeave.adapter = mAdapter
        findViewById<SwipeRefreshLayout>(R.id.srlClearLeave).setOnRefreshListener { refresh() }

        mAdapter.addChildClickViewIds(R.id.tvInsuranceInformation)
        // Only taps on a row's tvInsuranceInformation view reach this listener.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            val leave = mAdapter.getItem(position)
            // Nothing is cleared until the user confirms with 销假; 取消 only closes the popup.
            XPopup.Builder(this).hasNavigationBar(false)
                .asConfirm("提示", "确定为" + leave.leavePersonName + "销假吗？", "取消", "销假",
                    { mViewModel.toClearLeave(leave.id) }, null, false)
                .show()
        }
        // Requests the page after the last one shown, for example page 2 after the first load.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            load(page + 1)
        }
    }

    override fun initData() {
        refresh()
    }

    private fun refresh() {
        findViewById<SwipeRefreshLayout>(R.id.srlClearLeave).isRefreshing = true
        load(1)
    }

    private fun load(p: Int) {
        // The page must be recorded before the request, because the list observer reads it to
        // decide between replacing and appending.
        loadingPage = p
        mViewModel.getNeedClearLeaveStudent(p)
    }

    override fun observe() {
        super.observe()
        // The end check below uses whichever total was received most recently.
        mViewModel.studentClearLeaveTotalCountLiveData.observe(this) { totalCount = it }
        mViewModel.studentClearLeaveLiveData.observe(this) {
            findViewById<SwipeRefreshLayout>(R.id.srlClearLeave).isRefreshing = false
            // Page 1 replaces the list; later pages are appended.
            if (loadingPage == 1) mAdapter.setList(it) else mAdapter.addData(it)
            page = loadingPage
            // Example with 45 rows in pages of 20: after pages 1 and 2 the adapter holds 20 and
            // then 40, so loading continues. Page 3 brings it to 45, and loadMoreEnd stops further
            // requests. An empty page also ends loading.
            if (it.isEmpty() || mAdapter.data.size >= totalCount) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mAdapter.loadMoreModule.loadMoreComplete()
            }
            findViewById<TextView>(R.id.tvClearLeaveEmpty).visibility =
                if (mAdapter.data.isEmpty()) View.VISIBLE else View.GONE
        }
        mViewModel.isClearLeaveSeccess.observe(this) {
            if (it == true) {
                showSuccessToast("销假成功")
                // Reloads from page 1 so the list reflects the cleared leave.
                refresh()
            }
        }
    }
}
