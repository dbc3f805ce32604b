/*
 * Shows pending approval items in a RecyclerView. Taps on a row's child views either open another
 * screen or send an agree or reject call to PendingViewModel. Loaded lists arrive through
 * findAllProcessedLiveData and go into the adapter. After a decision, changeStateLiveData
 * reporting true triggers a reload. The list is requested when the view is created, on every
 * resume and on pull-to-refresh, so a first display can fetch twice.
 */
package com.lorrero.android.safecompus.ui.zxx.myactivities.fragment.pending

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.adapter.AllProcessAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.AllProcessedBean
import com.lorrero.android.safecompus.ui.zxx.chooseclass.ChooseClassActivity
import com.lorrero.android.safecompus.ui.zxx.myactivities.approvaldetails.ApprovalDetailsActivity
import com.lorrero.android.safecompus.ui.zxx.myactivities.signsafetyworkletter.SignSafetyWorkLetterActivity

class PendingFragment : BaseVmFragment<PendingViewModel>() {
    /**
     * Created on first access and kept for the fragment's lifetime, so setList replaces its data
     * instead of building a new adapter.
     */
    private val mAllProcessAdapter: AllProcessAdapter by lazy { AllProcessAdapter() }

    companion object {
        /**
         * Key under which the row, serialized to JSON with Gson, is handed to
         * SignSafetyWorkLetterActivity.
         */
        const val TeacherSignSafeFile = "teacherSignSafeFile"
        fun newInstance() = PendingFragment()
    }

    override fun viewModelClass(): Class<PendingViewModel> = PendingViewModel::class.java
    override fun layoutRes(): Int = R.layout.fragment_pending
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRv()
        onClick()
        mViewModel.getAllProcessed()
    }

    private fun initRv() {
       requireView().findViewById<RecyclerView>(R.id.rvPanding).adapter= mAllProcessAdapter
        mAllProcessAdapter.addChildClickViewIds(R.id.top, R.id.top1, R.id.tvJujue, R.id.tvTongyi)
        // Only the four ids registered above reach this listener. The row is cast to
        // AllProcessedBean, so the adapter data must hold only that type or the cast throws.
        mAllProcessAdapter.setOnItemChildClickListener { _, view, position ->
            var mAllProcessedBean = (mAllProcessAdapter.data[position] as AllProcessedBean)
            var type = mAllProcessedBean.type
            var id = mAllProcessedBean.id
            var kind = mAllProcessedBean.kind
            var files = mAllProcessedBean.files
            when (view.id) {
                R.id.top -> {//1:请假审批  2:任务审批 3：签到教室审批 4：教师签字安全告知书,
                    // type is compared as a string, so a tap on top does nothing for "1", "2" or
                    // any other value.
                    if (type == "3") {
                        ActivityHelper.start(
                            ChooseClassActivity::class.java,
                            mapOf("chooseclasstype" to "xsaqzrs")
                        )
                    } else if (type == "4") {
                        ActivityHelper.start(
                            SignSafetyWorkLetterActivity::class.java,
                            mapOf(TeacherSignSafeFile to Gson().toJson(mAllProcessedBean))
                        )
                    }
                }
                // Agree sends "1" and reject below sends "2". Leave requests go through dealLeave
                // with type and kind; task approvals go through dealApproval with only the id.
                // Other types ignore both buttons.
                R.id.tvTongyi -> {
                    if (type == "1") {//1:请假审批  2:任务审批 3：签到教室审批 4：教师签字安全告知书
                        mViewModel.dealLeave(type, "1", kind, id)
                    } else if (type == "2") {
                        mViewModel.dealApproval(id, "1")
                    }
                }
                R.id.tvJujue -> {
                    if (type == "1") {//1:请假审批  2:任务审批 3：签到教室审批
                        mViewModel.dealLeave(type, "2", kind, id)
                    } else if (type == "2") {
                        mViewModel.dealApproval(id, "2")
                    }
                }
                R.id.top1 -> {//任务审批 流程跳转
                    // Unlike top, top1 opens the details screen for every type, passing the whole
                    // row as JSON.
                    ActivityHelper.start(
                        ApprovalDetailsActivity::class.java,
                        mapOf(
                            "approvaldetails" to Gson().toJson(mAllProcessedBean)
                        )
                    )
                }
            }
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.sflPanding).setOnRefreshListener {
            // The spinner is stopped at once, not when data arrives; the list observer also clears
            // it.
            requireView().findViewById<SwipeRefreshLayout>(R.id.sflPanding).setColorSchemeResources(R.color.textColorPrimary)
            requireView().findViewById<SwipeRefreshLayout>(R.id.sflPanding).isRefreshing = false
            mViewModel.getAllProcessed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads whenever the fragment returns to the foreground, so decisions made on the
        // screens opened above show up in the list.
        mViewModel.getAllProcessed()
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
    }

    override fun observe() {
        super.observe()
        // Each emitted list replaces the adapter contents wholesale and ends any refresh spinner.
        mViewModel.findAllProcessedLiveData.observe(this) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.sflPanding).isRefreshing = false
            mAllProcessAdapter.setList(it)
        }

        mViewModel.changeStateLiveData.observe(this) {
            // False values are ignored. True shows the spinner and refetches, and the resulting
            // list emission clears the spinner through the observer above.
            if (it) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.sflPanding).isRefreshing = true
                mViewModel.getAllProcessed()
            }
        }
    }

    private fun onClick() {

    }
}
