/*
 * Shows the students of one class for a chosen inspection type, lets the user mark each student
 * through a popup, and submits the results. The inspection type arrives as JSON in the
 * "inspectName" extra, and the class arrives in the "inspectClassName" and "inspectClassId"
 * extras. Loading the students starts a chain in the view model: a non-empty student list triggers
 * a history query, and its results fill toMutableList and outerId. Tapping a card opens
 * SureStudentCheckDiolog, and the "studentListStatus" event replaces the list. Submitting sends
 * only students whose status is neither "valid" nor "[1]", together with outerId and the total
 * count.
 */
package com.lorrero.android.safecompus.ui.zxx.moraftereveninspect

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.tool.ui.PhoneUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.SingleInspectAdapter
import com.lorrero.android.safecompus.common.adapter.itemdecoration.RecyclerItemDecoration
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.model.bean.Classe
import com.lorrero.android.safecompus.model.bean.SingleStudentInspcetBean
import com.lorrero.android.safecompus.model.bean.StudentByClassBean
import com.lorrero.android.safecompus.model.bean.TypeAndTimeBean
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import com.lorrero.android.safecompus.view.SureStudentCheckDiolog

class SingleInspectionActivity : BaseVmActivity<SingleInspectViewModel>() {

    /**
     * Set only from the intent extras, yet the history query and the save dereference it with !!,
     * so it must be set before either runs.
     */
    var classId: String? = null
    var chooseClass: Classe? = null
    var className: String? = null
    /**
     * Id returned with the class status history and passed unchanged to saveStudentCheck; it stays
     * null until the history has answered.
     */
    var outerId:String?= null

    /**
     * Parsed from the "inspectName" extra; its type drives the title, the history query, the
     * dialog and the save.
     */
    var typeAndTimeBean: TypeAndTimeBean? = null

    /**
     * Working copy of the class's students and their statuses; the history result and each dialog
     * event replace it wholesale, and the submit and back handlers read it.
     */
    var toMutableList = mutableListOf<StudentByClassBean>()
    /**
     * Decides whether the back arrow leaves at once (true) or first asks for confirmation when
     * students are loaded.
     */
    var hasChecked = true

    /**
     * Popup last opened from a student card; the event bus observer dismisses it through this
     * field.
     */
    var show : BasePopupView ?= null




    private val mAdapter by lazy {
        SingleInspectAdapter()
    }

    override fun viewModelClass(): Class<SingleInspectViewModel> {
        return SingleInspectViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.moraftereveninspect_single_inspect_activity
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Parsed before initTitle runs, because initTitle reads typeAndTimeBean.typeName with !!.
        if(intent.getStringExtra("inspectName")!=null){
            typeAndTimeBean = Gson().fromJson(intent.getStringExtra("inspectName"), TypeAndTimeBean::class.java)
        }



        initTitle()

        // Both extras are needed to load students; without them the list stays empty and the
        // submit button does nothing.
        if(intent.getStringExtra("inspectClassName")!=null && intent.getStringExtra("inspectClassId")!=null){
            className = intent.getStringExtra("inspectClassName")
            classId = intent.getStringExtra("inspectClassId")


            findViewById<TextView>(R.id.tvClassName).visibility = View.VISIBLE
            // The label is the grade name stored in shared preferences, followed by 级 and the
            // class name.
            findViewById<TextView>(R.id.tvClassName).text = getSpValue("gradeName", this,"gradeName", "") + "级" + intent.getStringExtra(
                "inspectClassName"
            )

            // Starts the loading chain; the result arrives in findStudentByClassLiveData, handled
            // in observe.
            mViewModel.getStudentByClass(
                classId!!
            )

        }




        intRv()
        onClick()
        getData()


        // Receives the student list as a JSON array of StudentByClassBean, observed with this
        // activity as the lifecycle owner.
        LiveEventBus
            .get("studentListStatus", String::class.java)
            .observe(this) {
                it?.let {

                    // Closes the popup stored by the item click handler before the list is
                    // refreshed.
                    show!!.dismiss()

                    var singleStudentStatus = Gson().fromJson(it, Array<StudentByClassBean>::class.java)
                    toMutableList = singleStudentStatus.toMutableList()

                    for (item in toMutableList){
                        Log.e("tag","==tvUpdateAllStudent=="+item.name + "===" +item.id + "====" + item.status +"====" +item.des)
                    }

                    // Both the adapter and the submit handler now use the statuses from the event.
                    mAdapter.setList(toMutableList)
                }
            }
    }

    private fun onClick(){
        findViewById<TextView>(R.id.tvUpdateAllStudent).clickWithTrigger {

            // With no students loaded, the button does nothing.
            if(toMutableList.size != 0){

                XPopup.Builder(this@SingleInspectionActivity)
                    .hasNavigationBar(true)
                    .asConfirm(
                        "提交确认",
                        "学生状态已全部确认？",
                        "取消",
                        "确认",
                        object : OnConfirmListener {
                            override fun onConfirm() {

                                val inspectStudentList = mutableListOf<SingleStudentInspcetBean>()
                                val offsetTimeList = mutableListOf<Int>()

                                for (item in toMutableList){
                                    val status = item.status
                                    Log.e("tag","===status==="+status)

                                    // Statuses "valid" and "[1]" are left out, and any other
                                    // status is parsed as a JSON array of ints. For example,
                                    // statuses "valid", "[1]" and "[2,3]" send one entry with
                                    // offsets [2,3], while the count passed below is still 3.
                                    if(status != "valid" && status != "[1]"){
                                        var offsetList = Gson().fromJson(status, Array<Int>::class.java).toMutableList()
                                        // A missing description is sent as an empty string.
                                        if(item.des != null){
                                            val description =  item.des!!
                                            inspectStudentList.add(SingleStudentInspcetBean(description,item.id,item.name,offsetList))
                                        }else{
                                            inspectStudentList.add(SingleStudentInspcetBean("",item.id,item.name,offsetList))
                                        }
                                    }
                                }



                                // classId and typeAndTimeBean are dereferenced with !!, while
                                // outerId is passed as is and may be null.
                                mViewModel.saveStudentCheck(classId!!, typeAndTimeBean!!.type.toString(),inspectStudentList,outerId,toMutableList.size)
                                // The activity closes once the save has succeeded
                                // (saveStudentCheckLiveData).
                            }


                        },
                        null,
                        false
                    ).show()







            }


        }
    }

    override fun observe() {
        super.observe()
        //首次进入 1.获取班级信息 2.查询这个班的状态（之前是否已经检查过）
        mViewModel.findStudentByClassLiveData.observe(this) {
            // An empty class skips the history query, so toMutableList stays empty.
            if(it.size !=0){
                mViewModel.getStudentCheckStatusHistory(typeAndTimeBean!!.type.toString(),classId!!,it)
            }
        }
        //查询班级状态
        mViewModel.checkStudentStatusByClassLiveData.observe(this) {

            for (item in it){
                Log.e("tag","==修改后的=="+item.status + "==op===" +item.id)
            }
            // The history result replaces both the list shown and the list that submit sends.
            toMutableList = it.toMutableList() //这个集合有用！！！
            mAdapter.setList(toMutableList)
        }

        //查询班级状态里返回的Id
        mViewModel.checkStudentStatusByClassOutIdLiveData.observe(this) {
            // Kept for the saveStudentCheck call in the submit handler.
            outerId = it

            Log.e("tag","所有的id为"+outerId)
        }
        mViewModel.saveStudentCheckLiveData.observe(this) { finish() }
    }

    private fun intRv() {
        // Both 16dp spacing values are converted to pixels with PhoneUtil.dp2px.
        findViewById<RecyclerView>(R.id.rvSingleInspect).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rvSingleInspect).addItemDecoration(
            RecyclerItemDecoration(
                PhoneUtil.dp2px(this, 16f),
                PhoneUtil.dp2px(this, 16f),
                4
            )
        )
        // Only taps on the card's flOuterSingleStudent view reach the listener below.
        mAdapter.addChildClickViewIds(R.id.flOuterSingleStudent)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The dialog receives the tapped student, the inspection type in both string and
                // raw form, the full list and the activity's rxLifeScope.
                val bean = mAdapter.data[position]

                val inspect =
                    if (mAdapter != null) SureStudentCheckDiolog(
                        this@SingleInspectionActivity as BaseActivity,
                        typeAndTimeBean!!.type.toString(),
                        bean,
                        this@SingleInspectionActivity.rxLifeScope,
                        typeAndTimeBean!!.type,toMutableList
                    ) else null

                // Stored in show so the studentListStatus observer can dismiss it; the soft
                // keyboard is not opened automatically.
                show = XPopup.Builder(this@SingleInspectionActivity).autoOpenSoftInput(false)
                    .asCustom(inspect).show()

            }
        })
    }


    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.titleSingleInspect)
            .setCenterTitleText(typeAndTimeBean!!.typeName)
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener {

                // With hasChecked true, the back arrow finishes at once.
                if(hasChecked){
                    finish()
                }else{

                    //弹窗集合不为空  弹窗 确认退出？
                    if(toMutableList.size != 0){
                        // Otherwise, a non-empty list asks the user to confirm leaving without
                        // submitting, and an empty list finishes directly.
                        XPopup.Builder(this@SingleInspectionActivity)
                            .hasNavigationBar(true)
                            .asConfirm(
                                "检查结果尚未提交!",
                                "是否继续返回?",
                                "取消",
                                "返回",
                                object : OnConfirmListener {
                                    override fun onConfirm() {
                                        finish()
                                    }


                                },
                                null,
                                false
                            ).show()
                    }else{
                        finish()
                    }
                }

            }
    }

    private fun getData() {}


}
