/*
 * Runs a pre-class roll call for one class: it loads the roster, lets the user set each student's
 * status in a popup, then submits the results. Intent extras supply the class, the view model's
 * student LiveData fills toMutableList and the adapter, and tapping a student card opens
 * RollCallBeforClassDiolog with that list. A "studentListStatus" event brings the edited roster
 * back as JSON, closes the popup and refreshes the list. Submitting needs every student confirmed
 * and sends outerId, which arrives through its own LiveData, and the screen closes when
 * saveStudentCheckLiveData emits.
 */
package com.lorrero.android.safecompus.ui.zxx.rollcallbeforeclass

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.tool.ui.PhoneUtil
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.RollCallBeforClassAdapter
import com.lorrero.android.safecompus.common.adapter.itemdecoration.RecyclerItemDecoration
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.model.bean.SingleStudentInspcetBean
import com.lorrero.android.safecompus.model.bean.StudentByClassBean
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import com.lorrero.android.safecompus.view.RollCallBeforClassDiolog

class RollCallBeforeClassActivity : BaseVmActivity<RollCallBeforeClassViewModel>() {
    override fun viewModelClass() = RollCallBeforeClassViewModel::class.java
    private val mAdapter by lazy {
        RollCallBeforClassAdapter()
    }
    var className: String? = null
    var classId: String? = null
    /**
     * Working roster: the load result or the latest event payload replaces it wholesale, and it is
     * the list handed to each dialog and read on submit.
     */
    var toMutableList: MutableList<StudentByClassBean> = mutableListOf()
    var outerId: String? = null
    override fun layoutRes(): Int = R.layout.roll_call_befor_class_activity
    /**
     * Last opened popup, kept so the event handler can dismiss it; that handler uses !! and so
     * assumes a popup was opened first.
     */
    var show: BasePopupView? = null;
    /**
     * Stays true until a student card is tapped; while true, the back button exits without a
     * prompt.
     */
    var hasChecked=true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        // Both extras are required; without either, no label is shown and no roster is loaded, so
        // the list stays empty.
        if (intent.getStringExtra("inspectClassName") != null && intent.getStringExtra("inspectClassId") != null) {
            className = intent.getStringExtra("inspectClassName")
            classId = intent.getStringExtra("inspectClassId")
            findViewById<TextView>(R.id.tvClassName).visibility = View.VISIBLE
            // Label is grade plus "级" plus class name, e.g. grade "2021" and class "3班" give
            // "2021级3班".
            findViewById<TextView>(R.id.tvClassName).text =
                "${getSpValue("gradeName", this, "gradeName", "")}" + "级" + intent.getStringExtra(
                    "inspectClassName"
                )
            mViewModel.getStudentByClass(classId!!)
        }
        intRv()
        onClick()
        // A null payload is ignored; otherwise the whole roster is replaced, not merged.
        LiveEventBus.get("studentListStatus", String::class.java).observe(this, Observer { json ->
            if (json != null) {
                show!!.dismiss()
                val array = Gson().fromJson(json, Array<StudentByClassBean>::class.java)
                this.toMutableList = array.toMutableList()
                this.toMutableList.forEach {
                    Log.e("tag", "==tvUpdateAllStudent==" + it.name +  "===" + it.id + "====" + it.status)
                }
                mAdapter.setList(this.toMutableList)
            }

        })
    }

    private fun onClick() {
        findViewById<TextView>(R.id.tvUpdateAllStudent).clickWithTrigger {
            // With an empty roster the click does nothing.
            if (this.toMutableList.size != 0) {
                val listSubmit = mutableListOf<SingleStudentInspcetBean>()
                this.toMutableList?.forEach {
                    it.let {
                        val type: Int
                        var status = it.status
                        Log.e("tag", "== stu.status==" + it.status)
                        // Students still marked "valid" are unconfirmed and left out of the submission
                        if (status != "valid") {
                            // Status "[2]" maps to 2 and "[1]" to 1; any other non-"valid" status,
                            // null included, maps to 3.
                            type = when (status) {
                                "[2]" -> 2
                                "[1]" -> 1
                                else -> 3
                            }
                            // A null des is sent as an empty string, and the type goes in as a
                            // one-element list.
                            listSubmit.add(SingleStudentInspcetBean(it.des ?: "", it.id, it.name, mutableListOf(type)))
                        }

                    }
                }
                // Any student still "valid" makes the counts differ, e.g. 30 students with 2
                // unconfirmed gives 28 ≠ 30, so the toast shows and nothing is sent.
                if (this.toMutableList.size != listSubmit.size) {
                    showErrorToast("学生状态未全部确认！")
                } else {
                    XPopup.Builder(this).hasNavigationBar(true)
                        .asConfirm("提交确认", "学生状态已全部确认？", "取消",
                            "确认", {
                                // outerId may still be null if its LiveData has not emitted; the
                                // roster size is sent along with the entries.
                                mViewModel.saveStudentCheck(classId!!, listSubmit, outerId,toMutableList.size)
                                // The screen closes once the save has succeeded (saveStudentCheckLiveData).
                            }, null, false).show()
                }

            }
        }
    }


    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.titleRollCallBeforeClass).setCenterTitleText("课前点名")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener {
                if(hasChecked){
                    finish()
                }else{
                    // Only a non-empty roster prompts before leaving; the confirm button finishes
                    // the activity.
                    if (toMutableList.size != 0) {
                        XPopup.Builder(this).hasNavigationBar(true)
                            .asConfirm(
                                "检查结果尚未提交!", "是否继续返回?", "取消",
                                "返回", { finish()}, null, false
                            )
                            .show()
                    } else {
                        finish()
                    }
                }
            }
    }

    private fun intRv() {
        findViewById<RecyclerView>(R.id.rvRollCallBeforeClass).adapter = mAdapter
        // Spacing is 16dp in both directions, converted to pixels for this device.
        findViewById<RecyclerView>(R.id.rvRollCallBeforeClass).addItemDecoration(
            RecyclerItemDecoration(
                PhoneUtil.dp2px(
                    this,
                    16f
                ), PhoneUtil.dp2px(this, 16f), 4
            )
        )
        mAdapter.let {
            it.addChildClickViewIds(R.id.flOuterSingleStudent)
            // hasChecked is cleared as soon as the dialog opens, even if the user then changes
            // nothing.
            it.setOnItemChildClickListener { _, view, position ->
                val stu = it.data[position] as StudentByClassBean
               hasChecked=false
                val rxLife = rxLifeScope
                // The dialog gets the activity's rxLifeScope and the current roster object; a
                // later event that replaces toMutableList does not reach a dialog already open.
                val diolog = RollCallBeforClassDiolog(
                    this@RollCallBeforeClassActivity,
                    "课前点名",
                    stu, rxLife, 3, toMutableList
                )
                show = XPopup.Builder(this).autoOpenSoftInput(false).asCustom(diolog).show()
            }
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.findStudentByClassLiveData.observe(this, Observer<MutableList<StudentByClassBean>> {
            // An empty result is ignored, so any roster already shown is kept.
            if (it.size != 0) {
                toMutableList = it
                mAdapter.setList(it)
            }
        })

        mViewModel.checkStudentStatusByClassOutIdLiveData.observe(this, Observer<String> {
            outerId = it
            Log.e("tag", "所有的id为" + outerId)
        })
        // Finishes on any emitted value, true or false alike.
        mViewModel.saveStudentCheckLiveData.observe(this, Observer<Boolean> { finish() })

    }
}
