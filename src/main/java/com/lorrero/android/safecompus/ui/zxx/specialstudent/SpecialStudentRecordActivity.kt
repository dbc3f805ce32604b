/*
 * Shows the special-student list for one class and lets the user open a student's records or add a
 * new state for them. The class id comes from the "inspectClassId" intent extra. The list is
 * requested from SpecialStudentViewModel in onCreate, in onResume and on swipe refresh, and the
 * observer renders each list the view model delivers. Tapping a row or its add icon opens another
 * screen, passing the tapped SpecialStudentBean as a Gson JSON string. classId must be set before
 * onResume runs, because every request reads it with !!.
 */
package com.lorrero.android.safecompus.ui.zxx.specialstudent

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.core.BasePopupView
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.SpecialStudentRecordAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.model.bean.SpecialStudentBean
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite

class SpecialStudentRecordActivity : BaseVmActivity<SpecialStudentViewModel>() {
    /**
     * Class whose students are listed; set only from the "inspectClassId" extra, and reused by
     * every later reload.
     */
    private var classId : String? = null
    private val mAdapter: SpecialStudentRecordAdapter by lazy {
        SpecialStudentRecordAdapter()
    }

    private var page: Int = 1

    private var sizeAll: Int = 0
    var asConfirm: BasePopupView? = null

    override fun viewModelClass(): Class<SpecialStudentViewModel> {
        return SpecialStudentViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        initRv()
        // The first load is started only when the extra is present. onResume then requests again,
        // so the list also reloads after returning from the screens opened from its items.
        if (intent.getStringExtra("inspectClassId")!=null) {
            classId = intent.getStringExtra("inspectClassId")
            initRecycleData()
        }
        // The header is built only when a class name was passed, combining a grade name from
        // getSpValue with that class name.
        intent.getStringExtra("inspectClassName")?.let {
            findViewById<TextView>(R.id.tvStudentList).text = "学生名单-${getSpValue("gradeName",this, "gradeName","")}级${intent.getStringExtra("inspectClassName")}"
        }
    }

    @SuppressLint("CheckResult")
    private fun initRv() {
        findViewById<RecyclerView>(R.id.rvSpecialStudentReocord).apply {
            adapter = mAdapter
            mAdapter.apply {
                // Registering these two ids is what lets the child click listener below fire for
                // the row body and the add icon separately.
                addChildClickViewIds(R.id.llItemSpicalStudent,R.id.ivAddStudentState)
                this.setOnItemChildClickListener { adapter, view, position ->
                    val specialStudentBean = data[position] as SpecialStudentBean

                    // Branches on which registered child view was tapped; both branches forward
                    // the same bean at that position.
                    when (view.id) {
                        R.id.llItemSpicalStudent -> {//单次记录
                            // The literal key matches SPECIALSTUDENTINFOR, which the upload screen
                            // reads, so both target screens get the bean under the same key.
                            ActivityHelper.start(
                                SingleSpecialStudentRecordActivity::class.java,
                                mapOf(
                                    "specialstudentinfor"  to Gson().toJson(specialStudentBean),

                                )
                            )
                        }
                        R.id.ivAddStudentState -> {//添加状态

                                ActivityHelper.start(
                                    SpecialStudentRecordDetailsUploadActivity::class.java,
                                    mapOf(
                                            SpecialStudentRecordDetailsUploadActivity. SPECIALSTUDENTINFOR to Gson().toJson(specialStudentBean),
                                    )
                                )
                        }
                    }
                }
            }
        }
        findViewById<SwipeRefreshLayout>(R.id.sflSpecialStudentReocord).apply {
            setColorSchemeResources(R.color.textColorPrimary)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            // Pull-to-refresh reloads the same class; the spinner is cleared only when the
            // observer below receives a list.
            setOnRefreshListener {
                mViewModel.getSpecialByClass(classId!!)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mViewModel.getSpecialByClass(classId!!)
    }

    private fun initRecycleData() {
        mViewModel.getSpecialByClass(classId!!)
    }

    override fun observe() {
        super.observe()
        // Each emitted list replaces the adapter's data completely, so the latest server result is
        // always what is shown.
        mViewModel.specialStudentListLiveData.observe(this, Observer<List<SpecialStudentBean>> { list ->
            Log.e("tag", "==aboutMeSubmitDateLiveData==" + list.size)
            findViewById<SwipeRefreshLayout>(R.id.sflSpecialStudentReocord).isRefreshing = false
            mAdapter.setList(list)
            // An empty list hides the RecyclerView and shows the no-data layout; any non-empty
            // list reverses this.
            if (list.size == 0) {
                findViewById<RelativeLayout>(R.id.rlSpecialStudentReocordNoData).visibility =
                    View.VISIBLE
                findViewById<RecyclerView>(R.id.rvSpecialStudentReocord).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.rlSpecialStudentReocordNoData).visibility =
                    View.GONE
                findViewById<RecyclerView>(R.id.rvSpecialStudentReocord).visibility = View.VISIBLE
            }
        })


    }
    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.titleSpecialStudentRecord)
            .setCenterTitleText("特异学生记录")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener { finish() }

    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    override fun layoutRes(): Int = R.layout.leave_spical_student_record_activity

    companion object {
        const val STUDENTID = "studentId"
    }
}
