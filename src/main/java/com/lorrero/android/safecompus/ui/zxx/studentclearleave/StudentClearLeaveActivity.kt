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
 * 学生销假：分页列出待销假的请假（每页 20 条），点"立即销假"确认后销假并刷新列表。
 */
class StudentClearLeaveActivity : BaseVmActivity<StudentClearLeaveViewModel>() {

    /** 已显示到的页。 */
    private var page = 1
    /** 正在请求的页：1 是刷新，其余是加载更多。 */
    private var loadingPage = 1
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
        mAdapter.setOnItemChildClickListener { _, _, position ->
            val leave = mAdapter.getItem(position)
            XPopup.Builder(this).hasNavigationBar(false)
                .asConfirm("提示", "确定为" + leave.leavePersonName + "销假吗？", "取消", "销假",
                    { mViewModel.toClearLeave(leave.id) }, null, false)
                .show()
        }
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
        loadingPage = p
        mViewModel.getNeedClearLeaveStudent(p)
    }

    override fun observe() {
        super.observe()
        mViewModel.studentClearLeaveTotalCountLiveData.observe(this) { totalCount = it }
        mViewModel.studentClearLeaveLiveData.observe(this) {
            findViewById<SwipeRefreshLayout>(R.id.srlClearLeave).isRefreshing = false
            // 第一页换掉整份列表，后面的页追加在后面。
            if (loadingPage == 1) mAdapter.setList(it) else mAdapter.addData(it)
            page = loadingPage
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
                refresh()
            }
        }
    }
}
