/*
 * Shows the students of one class so the user can pick one for a leave request. The class name and
 * id come in as intent extras, and the view model is asked to load that class's student states.
 * observe() then puts every emitted list into the adapter. Tapping a student's item area
 * serializes that student to JSON and posts it on the event bus under StudentAskLeave, and the
 * screen then closes. The select-class button opens ChooseClassActivity with the type marker
 * "stuAskLeave".
 */
package com.lorrero.android.safecompus.ui.zxx.leave

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.tool.ui.PhoneUtil
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.StudentAskLeaveReportAdapter
import com.lorrero.android.safecompus.common.adapter.itemdecoration.RecyclerItemDecoration
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ui.zxx.chooseclass.ChooseClassActivity
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite

class StudentAskLeaveReportActivity : BaseVmActivity<StudentAskLeaveReportViewModel>() {


    companion object {
        /**
         * Event bus key: a subscriber to String events under this same key gets the picked student
         * as a JSON string.
         */
        const val StudentAskLeave = "StudentAskLeave"
    }

    override fun viewModelClass() = StudentAskLeaveReportViewModel::class.java

    override fun layoutRes() = R.layout.leave_student_ask_leave_activity

    private val mAdapter by lazy { StudentAskLeaveReportAdapter() }
    private var className: String? = null
    private var classId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化标题栏
        initTitle()
        // The load runs only when both extras are present; otherwise no request is made and the
        // list stays empty.
        if (intent.getStringExtra("inspectClassName") != null && intent.getStringExtra("inspectClassId") != null) {
            className = intent.getStringExtra("inspectClassName")
            classId = intent.getStringExtra("inspectClassId")
            // The non-null assertion holds because the check above has just seen this same extra
            // as non-null.
            mViewModel.getAllClassStudentStatus(classId!!)

        }

        initRv()
        initClick()
    }

    private fun initClick() {
        // The map is passed to ActivityHelper.start, so the chooser receives "stuAskLeave" under
        // the key "chooseclasstype".
        findViewById<TextView>(R.id.tvSelectClass).clickWithTrigger {
            ActivityHelper.start(
                ChooseClassActivity::class.java,
                mapOf("chooseclasstype" to "stuAskLeave")
            )
        }
    }

    private fun initRv() {
        val rvInspectRoom = findViewById<RecyclerView>(R.id.rvLeaveStudent)
        rvInspectRoom.adapter = mAdapter
        mAdapter.apply {
            // Only taps on this child view inside an item reach the listener below, not taps
            // anywhere on the row.
            addChildClickViewIds(R.id.flOuterSingleStudent)
            setOnItemChildClickListener { adapter, view, position ->
                val bean = mAdapter.data[position]
                // Gson serializes the bean, so any receiver must parse the JSON back into the same
                // bean type.
                LiveEventBus.get<String>(StudentAskLeave)
                    .post(Gson().toJson(bean))
                // The screen closes right after posting, so one tap picks exactly one student.
                finish()
            }
        }
        // Both 16f values are dp, converted to pixels for this device before they go to the
        // decoration.
        findViewById<RecyclerView>(R.id.rvLeaveStudent).addItemDecoration(
            RecyclerItemDecoration(
            PhoneUtil.dp2px(this, 16f),
            PhoneUtil.dp2px(this, 16f),
                4
        )
        )
    }

    override fun observe() {
        super.observe()
        // Each emission replaces the whole adapter list; nothing is merged with earlier data.
        mViewModel.studentStatesListLiveData.observe(this, Observer {
            var size=it.size
            mAdapter.setList(it)
        })
    }

    /**
     * 初始化标题
     */
    private fun initTitle() {
        // The back icon finishes only this screen, and nothing is posted on the event bus.
        findViewById<DefaultTopTitleBarWhite>(R.id.titleStudentAskLeave)
            .setCenterTitleText("选择请假学生")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener(View.OnClickListener { finish() })
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }
}
