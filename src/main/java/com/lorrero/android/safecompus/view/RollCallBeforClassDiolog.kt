/*
 * Shows a centered popup where the user records a roll-call check result for one student. On
 * creation it binds a status-tag adapter to the RecyclerView, fills the header with the student's
 * details, and fetches the tag list for the given group. That list feeds both the LabelsView and
 * the adapter. Label selections are tracked as positions in `list`. The confirm button maps those
 * positions back into `studentStateTagList`, writes the tag values and remark into the matching
 * entry of `toMutableList`, and posts the whole list as JSON on the "studentListStatus" channel.
 */
package com.lorrero.android.safecompus.view

import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.donkingliang.labels.LabelsView
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.CenterPopupView
import com.rxlife.coroutine.RxLifeScope
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.adapter.ChooseSudentStateAdapter
import com.lorrero.android.safecompus.common.adapter.itemdecoration.GridSpacingItemDecoration
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.api.ResponseListParser
import com.lorrero.android.safecompus.model.api.getMsg
import com.lorrero.android.safecompus.model.bean.StudentByClassBean
import com.lorrero.android.safecompus.model.bean.StudentStateTagBean
import com.lorrero.android.safecompus.utils.DateUtil
import com.lorrero.android.safecompus.utils.ToastHelper
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.lorrero.android.safecompus.common.core.loadImage

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

/**
 * checkType only feeds the header text, type is the tag group requested, and toMutableList is the
 * list changed and posted on confirm, where entries are matched to studentByClassBean by id.
 */
class RollCallBeforClassDiolog(
    val activity: BaseActivity,
    var checkType: String,
    var studentByClassBean: StudentByClassBean,
    var rxLifeScope: RxLifeScope,
    var type: Int,
    var toMutableList: List<StudentByClassBean>
) : CenterPopupView(activity) {

    /**
     * Filled asynchronously by getState and empty until the request succeeds, so positions in list
     * only map to tags after that.
     */
    var studentStateTagList: MutableList<StudentStateTagBean> = mutableListOf()
    /**
     * Remembers the last tag-1 item clicked in the adapter so a later different click can drop it
     * from clickIds.
     */
    var studentStateTagFirstBean: StudentStateTagBean? = null
    private val mAdapter by lazy { ChooseSudentStateAdapter() }
    /**
     * Holds the positions of the selected labels in the order they were selected; these positions
     * index into studentStateTagList on confirm.
     */
    var list: MutableList<Int> = mutableListOf()
    /**
     * Adapter-side selection; the confirm button does not read it.
     */
    var clickIds = mutableListOf<StudentStateTagBean>()
    val hashMap = hashMapOf<String, Any>()
    override fun onCreate() {
        super.onCreate()
        initRv()
        getData()
        initstudentCheckStateLabels()
        findViewById<TextView>(R.id.tvUpdatePeople).clickWithTrigger {
            // With no label selected, an error toast is shown and the popup stays open.
            if (list.size == 0) {
                ToastHelper.showErrorToast("请先选择核查情况！")
                return@clickWithTrigger
            }
            val findViewById = findViewById<EditText>(R.id.etBz)
            var des = findViewById.text.toString()
            val mutableListOf = mutableListOf<StudentStateTagBean>()
            // For example, list [0, 3] picks studentStateTagList[0] and [3], in selection order.
            for (next in list) {
                mutableListOf.add(studentStateTagList[next])
            }
            for (status in mutableListOf) {
            }
            // The remark is passed as typed, even when it is empty.
            changeStudentChange(toMutableList, des, mutableListOf)
        }
    }

    private fun initstudentCheckStateLabels() {
        findViewById<LabelsView>(R.id.studentCheckStateLabels)
            .setOnLabelSelectChangeListener { label, data, isSelect, position ->
                Log.e("tag", "====setOnLabelSelectChangeListener====${label.text}==data====$data===isSelect====$isSelect===position==$position")
                if (isSelect){
                    list.add(position)
                }else{
                    // Here remove takes the position as an element value, so it removes that
                    // number from the list, not the entry at that index.
                    list.remove(position)
                }
            }
        findViewById<LabelsView>(R.id.studentCheckStateLabels)
            .setOnLabelClickListener { label, data, position ->
                // 前三个状态只能单选，其余状态可多选
                if (position ==0
                    ||position ==1
                    ||position ==2
                ) {
                    // A click on one of the first three labels switches the view to single
                    // irrevocable mode and selects that label. This mode stays until a label at
                    // position 3 or later is clicked.
                    findViewById<LabelsView>(R.id.studentCheckStateLabels).setSelectType(
                        LabelsView.SelectType.SINGLE_IRREVOCABLY
                    )
                    findViewById<LabelsView>(R.id.studentCheckStateLabels).setSelects(position)
                } else {
                    // Back in multi mode, earlier selections stay selected and new ones add to
                    // them.
                    findViewById<LabelsView>(R.id.studentCheckStateLabels).setSelectType(
                        LabelsView.SelectType.MULTI
                    )
                }
            }
    }

    /**
     * Each entry whose id equals the dialog's student gets status set to the JSON array of chosen
     * tag values, so tags 2 and 5 give "[2,5]", and des set to the remark. The list is changed in
     * place and then posted whole.
     */
    private fun changeStudentChange(
        toMutableList: List<StudentByClassBean>,
        des: String,
        mutableListOf: List<StudentStateTagBean>
    ) {
        for (bean in toMutableList){
            if (bean.id == studentByClassBean.id){
                val list: MutableList<Int> = mutableListOf()
                for (state in mutableListOf){
                    list.add(state.tag)
                }
                val status = Gson().toJson(list)
                bean.status =status
                bean.des =des
            }
        }
        // Receivers get the entire serialized list, not only the changed student.
        LiveEventBus.get("studentListStatus", String::class.java)
            .post(Gson().toJson(toMutableList))
    }

    private fun getData() {
        findViewById<TextView>(R.id.tvCheckTopDes).text =DateUtil.getCurrentDay()+"日"+checkType+"情况"
        val studentAvatar = studentByClassBean.avatar
        // A null avatar is passed to loadImage as an empty string.
        findViewById<ImageView>(R.id.ivStudentHead).loadImage(studentAvatar?:"")
        val studentName = studentByClassBean.name
        findViewById<TextView>(R.id.tvStudentName).text = studentName
        findViewById<TextView>(R.id.tvStudentInfor).text = "${studentByClassBean.studentNumber}" + "  ${studentByClassBean.entrySchoolDate}级${studentByClassBean.className}"
        getState(type)
    }

    private fun getState(i: Int) {
        rxLifeScope.launch({
            // The result replaces the field as a whole. The request runs in rxLifeScope and
            // carries the user token in the Authorization header.
            studentStateTagList = RxHttp.get("https://safe-gateway.example/api/safe/middle/app/security/get/exception/check/tag?group=${i}")
                .addHeader("Authorization", UserTokenUtils().getHeadUserToken())
                .toParser<MutableList<StudentStateTagBean>>(object :
                    ResponseListParser<MutableList<StudentStateTagBean>>() {}).await()
            var lists: MutableList<String> = mutableListOf()
            for (bean in studentStateTagList) {
                lists.add(bean.name)
            }
            // The max selection equals the label count, so multi mode never caps how many labels
            // are picked.
            findViewById<LabelsView>(R.id.studentCheckStateLabels).setMaxSelect(lists.size)
            findViewById<LabelsView>(R.id.studentCheckStateLabels).setLabels(lists)
            // The adapter gets the same list object as the labels, so both show the same tags in
            // the same order.
            mAdapter.setList(studentStateTagList)
        }, {
            it.cause
            it.message
            // The error handler shows a toast only when the extracted message is not empty.
            if (it.getMsg().isNotEmpty()) {
                App.instance.showToast(it.getMsg())
            }
        })
    }


    private fun initRv() {
        findViewById<RecyclerView>(R.id.rvStudentCheckState).adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.tvSudentState)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            var bean = mAdapter.data[position]
            if (bean.tag == 1) {
                // 如果点击了tag为1的Bean，只选中自己
                clickIds.clear()
                studentStateTagFirstBean =bean
                clickIds.add(bean)
                mAdapter.setClickPosition(clickIds)
                mAdapter.notifyDataSetChanged()
            } else {
                // A non-tag-1 click is added first. If a tag-1 item was selected earlier, it is
                // removed so tag 1 never stays selected with others.
                clickIds.add(bean)
                if (studentStateTagFirstBean!=null &&clickIds.contains(studentStateTagFirstBean!!)) {
                    // 如果之前选中的是tag为1的Bean，那么取消选中该Bean
                    clickIds.remove(studentStateTagFirstBean!!)
                    studentStateTagFirstBean = null
                    mAdapter.setClickPosition(clickIds)
                    mAdapter.notifyDataSetChanged()
                } else {
                    // On the first extra pick the whole list is redrawn; later picks refresh only
                    // the clicked row.
                    if (clickIds.size == 1) {
                        clickIds.add(bean)
                        mAdapter.setClickPosition(clickIds)
                        mAdapter.notifyDataSetChanged()
                    } else if (clickIds.size > 1) {
                        clickIds.add(bean)
                        mAdapter.setClickPosition(clickIds)
                        mAdapter.notifyItemChanged(position)
                    }
                }
            }
        }
        // The decoration is added once per onCreate, since initRv is only called there.
        findViewById<RecyclerView>(R.id.rvStudentCheckState).addItemDecoration(
            GridSpacingItemDecoration(4, 32, true)
        )
    }

    override fun onShow() {
        super.onShow()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.main_sure_student_check_diolog
    }
}
