/*
 * Lets the user pick a class, either from a grade-then-class list or from a list of regularly
 * chosen classes, and then opens a follow-up screen picked by the CHOOSECLASSTYPE extra. onCreate
 * reads the extra, attaches three adapters, and asks the view model for the regular classes of the
 * mapped type and for all grades with their classes. Results come back through the LiveData
 * observers set in observe(). The full result is cached in findList, which fills the grade list,
 * and setRightData filters it into the class list for the selected grade. Picking from the full
 * class list also saves that class as a regular class for the current type before navigating.
 */
package com.lorrero.android.safecompus.ui.zxx.chooseclass

import android.os.Bundle
import android.util.Log
import android.view.View
import cc.shinichi.library.tool.ui.PhoneUtil
import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.ChooseClassAdapter
import com.lorrero.android.safecompus.common.adapter.ChooseGardeAdapter
import com.lorrero.android.safecompus.common.adapter.RegularChooseClassAdapter
import com.lorrero.android.safecompus.common.adapter.itemdecoration.RecyclerItemDecoration
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.core.putSpValue
import com.lorrero.android.safecompus.model.bean.Classe
import com.lorrero.android.safecompus.model.bean.FindAllClassBean
import com.lorrero.android.safecompus.model.bean.Grade
import com.lorrero.android.safecompus.model.bean.RegularClassBean
import com.lorrero.android.safecompus.ui.zxx.leave.StudentAskLeaveReportActivity
import com.lorrero.android.safecompus.ui.zxx.moraftereveninspect.InspectionRecordsActivity
import com.lorrero.android.safecompus.ui.zxx.myactivities.signsafetyletter.SignSafetyLetterActivity
import com.lorrero.android.safecompus.ui.zxx.rollcallbeforeclass.RollCallBeforeClassActivity
import com.lorrero.android.safecompus.ui.zxx.specialstudent.SpecialStudentRecordActivity
import com.lorrero.android.safecompus.utils.clickWithTrigger
import kotlinx.android.synthetic.main.moraftereveninspect_choose_class.*

class ChooseClassActivity : BaseVmActivity<ChooseClassViewModel>() {

    // Raw value of the CHOOSECLASSTYPE extra. Only the five strings matched in the when blocks do
    // anything; for null or any other value, class clicks do nothing and type stays 1.
    var intentType: String? = null  // xsaqzrs  签学生安全承诺书
                                    // xstyjl   登记特殊学生
                                    // cwwj      差卧不归登记
                                    // kqdm    课前点名


    private val mAdapter by lazy {
        // Grade list; the selected grade decides which classes setRightData puts into
        // mChooseClassAdapter.
        ChooseGardeAdapter()
    }

    // Regular classes for the current type, as RegularClassBean items that carry classId rather
    // than id.
    private val mRegularClassAdapter by lazy {
        RegularChooseClassAdapter()
    }

    // Classes of the selected grade, as Classe items.
    private val mChooseClassAdapter by lazy {
        ChooseClassAdapter()
    }

    // Full last non-empty result from getAllChooseClass; setRightData searches it by grade id, and
    // it stays empty until the first such result arrives.
    private var findList: List<FindAllClassBean> = arrayListOf()

    // Selected grade, set to the first grade of the response and changed by grade clicks;
    // addRegularChooseClass stores it with the saved class.
    var gradeName = ""
    var gradeId = ""

    // 常用班级类型：cwwj 1、kqdm 2、stuAskLeave 3、xstyjl 4、xsaqzrs 5
    var type = 1

    // Keys shared with other screens: the extra name and the shared-preference name for the grade.
    companion object {
        /**
         * Passed as both the first and third argument of putSpValue whenever a grade name is
         * saved.
         */
        const val GradeName = "gradeName"

        /**
         *签安全承诺书 ：chooseclasstype  xsaqzrs
         *特殊学生管理：chooseclasstype  xstyjl
         *课前点名：chooseclasstype  kqdm
         * 差卧不归：chooseclasstype  cwwj
         */
        const val CHOOSECLASSTYPE = "chooseclasstype"
    }


    override fun layoutRes(): Int = R.layout.moraftereveninspect_choose_class

    // Primary-coloured status bar with light icons; fitsSystemWindows keeps content below it.
    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true)
            .statusBarDarkFont(false).init()
    }


    // Known types request regular classes twice on first launch: once in getData and again in
    // onResume.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        intentType = intent.getStringExtra(CHOOSECLASSTYPE)
        Log.e("tag", "===intentType==$intentType")
        intRv()
        getData()
        onClick()
    }

    private fun onClick() {

        // Removes the saved regular classes of the current type; the list is reloaded only when
        // clearStateLiveData emits true.
        tvClearRecord.clickWithTrigger {
            mViewModel.removeRegularChooseClass(type)
        }

    }

    // Maps intentType to the numeric type the view model uses, e.g. "kqdm" sets type 2 and loads
    // its regular classes. The full grade/class list is requested for every intentType, including
    // null.
    private fun getData() {

        if (intentType != null) {
            when (intentType) {
                "xsaqzrs" -> {
                    type = 5
                    mViewModel.getRegularChooseClass(type)
                }
                "xstyjl" -> {
                    type = 4
                    mViewModel.getRegularChooseClass(type)
                }
                "cwwj" -> {
                    type = 1
                    mViewModel.getRegularChooseClass(type)
                }
                "kqdm" -> {
                    type = 2
                    mViewModel.getRegularChooseClass(type)
                }
                "stuAskLeave" -> {
                    type = 3
                    mViewModel.getRegularChooseClass(type)
                }
            }
        }

        mViewModel.getAllChooseClass()

    }

    // Reloads on each return, so a class saved by addRegularChooseClass before opening a follow-up
    // screen shows up when the user comes back.
    override fun onResume() {
        super.onResume()
        mViewModel.getRegularChooseClass(type)
    }

    private fun initTitle() {
        titleChooseClass.setCenterTitleText("选择班级").setLeftImg(resources.getDrawable(R.drawable.ic_comm_back)).setLeftClickListener {
            this.finish()
        }
    }

    override fun viewModelClass(): Class<ChooseClassViewModel> {
        return ChooseClassViewModel::class.java
    }

    // Every observer is bound to this activity's lifecycle.
    override fun observe() {
        super.observe()
        mViewModel.findAllClassLiveData.observe(this) {
            // An empty result is ignored, so the previous lists and findList stay as they were.
            if (it.size != 0) {
                findList = it
                val newList: MutableList<Grade> = ArrayList()
                for (item in findList) {
                    newList.add(item.grade)
                }
                mAdapter.setList(newList)
                // The first grade becomes the default selection. For grades [A, B], A is
                // highlighted, its name is saved, and its classes are shown.
                putSpValue(GradeName, this, GradeName, findList[0].grade.gradeName)
                gradeName = findList[0].grade.gradeName
                gradeId = findList[0].grade.id
                mAdapter.setClickPosition(findList[0].grade.id)
                setRightData(findList[0].grade.id)
            }
        }
        mViewModel.findRegularAllClassLiveData.observe(this){
            mRegularClassAdapter.setList(it)
        }
        // All five branches make the same reload call, so a true result refreshes regular classes
        // for any known type; false does nothing.
        mViewModel.clearStateLiveData.observe(this){
            if(it){
                if(intentType!= null){
                    when(intentType){
                        "xsaqzrs"->{
                            mViewModel.getRegularChooseClass(type)
                        }
                        "xstyjl"->{
                            mViewModel.getRegularChooseClass(type)
                        }
                        "cwwj"->{
                            mViewModel.getRegularChooseClass(type)
                        }
                        "kqdm"->{
                            mViewModel.getRegularChooseClass(type)
                        }
                        "stuAskLeave"->{
                            mViewModel.getRegularChooseClass(type)
                        }
                    }
                }
            }
        }
    }

    private fun intRv() {
        rvChooseGrade.adapter = mAdapter
        rvRegularClass.adapter = mRegularClassAdapter
        rvChooseClass.adapter = mChooseClassAdapter

        // Adds 16dp spacing to the class list; the third argument is passed through unchanged.
        rvChooseClass.addItemDecoration(
            RecyclerItemDecoration(
                PhoneUtil.dp2px(this, 16F), PhoneUtil.dp2px(this, 16F), 3
            )
        )

        mAdapter.addChildClickViewIds(R.id.item_choose_gartT)
        // A grade click updates gradeName and gradeId, saves the name, and redraws the whole list
        // so the highlight moves. It then refills the class list.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter.data[position] as Grade
            gradeName = item.gradeName
            gradeId = item.id
            putSpValue(GradeName, this, GradeName, item.gradeName)
            mAdapter.setClickPosition(item.id)
            mAdapter.notifyDataSetChanged()
            setRightData(item.id)
        }

        mChooseClassAdapter.addChildClickViewIds(R.id.llOuterClass)
        // Sets type with the same mapping as getData and saves the picked class as regular. It
        // then opens the matching screen with inspectClassName and inspectClassId. Only the
        // stuAskLeave branch also finishes this screen.
        mChooseClassAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mChooseClassAdapter.data[position] as Classe
            if(intentType!= null){
                when(intentType){
                    "xsaqzrs"->{
                        type = 5
                        mViewModel.addRegularChooseClass(item.id,item.className,gradeId,gradeName,type)
                        ActivityHelper.start(SignSafetyLetterActivity::class.java, mapOf("inspectClassName" to item.className, "inspectClassId" to item.id))
                    }
                    "xstyjl"->{
                        type = 4
                        mViewModel.addRegularChooseClass(item.id,item.className,gradeId,gradeName,type)
                        ActivityHelper.start(SpecialStudentRecordActivity::class.java, mapOf("inspectClassName" to item.className, "inspectClassId" to item.id))
                    }
                    "cwwj"->{
                        type = 1
                        mViewModel.addRegularChooseClass(item.id,item.className,gradeId,gradeName,type)
                        ActivityHelper.start(InspectionRecordsActivity::class.java, mapOf("inspectClassName" to item.className, "inspectClassId" to item.id))
                    }
                    "kqdm"->{
                        type = 2
                        mViewModel.addRegularChooseClass(item.id,item.className,gradeId,gradeName,type)
                        ActivityHelper.start(RollCallBeforeClassActivity::class.java, mapOf("inspectClassName" to item.className, "inspectClassId" to item.id))
                    }
                    "stuAskLeave"->{
                        type = 3
                        mViewModel.addRegularChooseClass(item.id,item.className,gradeId,gradeName,type)
                        ActivityHelper.start(StudentAskLeaveReportActivity::class.java, mapOf("inspectClassName" to item.className, "inspectClassId" to item.id))
                        this.finish()
                    }
                }

            }
        }

        mRegularClassAdapter.addChildClickViewIds(R.id.llOuterClass)
        mRegularClassAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mRegularClassAdapter.data[position] as RegularClassBean
            // The grade name is taken from the saved bean, not from the currently selected grade.
            putSpValue(GradeName,this,GradeName,item.gradeName)
            // Opens the same screens as a full-list pick, but passes classId and saves nothing.
            // stuAskLeave again finishes this screen.
            if(intentType!= null){
                when(intentType){
                    "xsaqzrs"->{
                        ActivityHelper.start(SignSafetyLetterActivity::class.java, mapOf("inspectClassName" to item.className, "inspectClassId" to item.classId))
                    }
                    "xstyjl"->{
                        ActivityHelper.start(SpecialStudentRecordActivity::class.java, mapOf("inspectClassName" to item.className, "inspectClassId" to item.classId))
                    }
                    "cwwj"->{
                        ActivityHelper.start(InspectionRecordsActivity::class.java, mapOf("inspectClassName" to item.className, "inspectClassId" to item.classId))
                    }
                    "kqdm"->{
                        ActivityHelper.start(RollCallBeforeClassActivity::class.java, mapOf("inspectClassName" to item.className, "inspectClassId" to item.classId))
                    }
                    "stuAskLeave"->{
                        ActivityHelper.start(StudentAskLeaveReportActivity::class.java, mapOf("inspectClassName" to item.className, "inspectClassId" to item.classId))
                        this.finish()
                    }
                }

            }

        }



    }

    // Scans all of findList and copies the matching grade's classes into a fresh list. It swaps in
    // the no-data view when that list is empty. If no grade id matches, the class list and
    // visibility stay unchanged. If several grades share the id, the last match wins.
    fun setRightData(gradeId: String) {
        for (item in findList) {
            if (item.grade.id == gradeId) {
                val newList: MutableList<Classe> = ArrayList()
                newList += item.classes
                mChooseClassAdapter.setList(newList)

                if (newList.size == 0){
                    rvChooseClass.visibility = View.GONE
                    rlChooseClassNoData.visibility = View.VISIBLE
                }else{
                    rvChooseClass.visibility = View.VISIBLE
                    rlChooseClassNoData.visibility = View.GONE
                }

            }
        }
    }


}
