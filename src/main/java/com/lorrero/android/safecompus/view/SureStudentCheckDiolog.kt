/*
 * Shows a centered popup where a teacher marks one student's check result and posts the result to
 * the rest of the app. On create, the dialog shows the student's header, loads the check-state
 * tags for group 1, and fills both a label view and a grid adapter with them. Label selection
 * changes record tag positions in list. The confirm button turns those positions back into tags,
 * writes their tag numbers and the remark onto the matching student in toMutableList, and
 * broadcasts the whole list as JSON on the "studentListStatus" event channel.
 */
package com.lorrero.android.safecompus.view

import android.util.Log
import android.widget.EditText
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
import com.lorrero.android.safecompus.model.api.msg
import com.lorrero.android.safecompus.model.bean.StudentByClassBean
import com.lorrero.android.safecompus.model.bean.StudentStateTagBean
import com.lorrero.android.safecompus.model.store.UserTokenInforStore
import com.lorrero.android.safecompus.utils.DateUtil
import com.lorrero.android.safecompus.utils.ToastHelper
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.lorrero.android.safecompus.common.core.loadImage
import kotlinx.android.synthetic.main.main_sure_student_check_diolog.view.*
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class SureStudentCheckDiolog(
    val activity: BaseActivity,
    var checkType: String,
    var studentByClassBean: StudentByClassBean,
    var rxLifeScope: RxLifeScope,
    var type: Int,
    var toMutableList: MutableList<StudentByClassBean>
) :
    CenterPopupView(activity) {

    /**
     * Filled only after the network call in getState succeeds; until then it is empty, so the
     * positions in list must not be resolved before loading ends.
     */
    var studentStateTagList: List<StudentStateTagBean> = ArrayList()
    /**
     * The grid item with tag 1 that is currently selected, or null when none is.
     */
    var studentStateTagFirstBean: StudentStateTagBean? = null


    private val mAdapter by lazy { ChooseSudentStateAdapter() }
    /**
     * Positions of the selected labels, in the order they were selected; these are indexes into
     * studentStateTagList.
     */
    var list: MutableList<Int> = arrayListOf()
    /**
     * Tags selected in the grid adapter; it is passed to the adapter so that it can highlight
     * them.
     */
    var clickIds: MutableList<StudentStateTagBean> = arrayListOf()
    override fun getImplLayoutId(): Int = R.layout.main_sure_student_check_diolog
    val hashMap = HashMap<String, Any?>()

    override fun onCreate() {
        super.onCreate()
        initRv()
        // getData starts the tag request, so labels appear asynchronously after onCreate returns.
        getData()
        initstudentCheckStateLabels()
        toMutableList.forEach {
            if (it.id == studentByClassBean.id) {
                Log.e("tag","当前学生的状态："+it.status)
            }

        }

        tvUpdatePeople.clickWithTrigger {
            // An empty position list means nothing is selected, so a toast is shown instead of a
            // broadcast.
            if (list.size != 0) {
                var et_bz: EditText = findViewById(R.id.etBz)
                var diss = et_bz.text.toString()

                var select: MutableList<StudentStateTagBean> = arrayListOf()
                list.forEach {
                    // Positions map one-to-one to tags because the labels were built from
                    // studentStateTagList in the same order.
                    select.add(studentStateTagList.get(it))
                }

                changeStudentChange(toMutableList, diss, select)
            }else{
                ToastHelper.showErrorToast("请先选择核查情况！")
            }

        }


    }

    private fun initstudentCheckStateLabels() {
        studentCheckStateLabels.setOnLabelSelectChangeListener { label, data, isSelect, position ->
            Log.e(
                "tag",
                "====setOnLabelSelectChangeListener====" + label.text + "==data====" + data + "===isSelect====" + isSelect + "===position==" + position
            )
            // Kotlin's remove on a MutableList<Int> removes the element equal to position, not the
            // item at that index, so deselecting drops the matching stored position.
            if (isSelect) {
                list.add(position)
            } else {
                list.remove(position)
            }
        }


        // The first three labels are exclusive; the others allow multiple selection
        studentCheckStateLabels.setOnLabelClickListener { label, data, position ->
            when (position) {
                // Clicking one of the first three labels switches the view to single, irrevocable
                // selection and selects that label; clicking any later label switches back to
                // multi-select.
                0, 1, 2 -> {
                    studentCheckStateLabels.selectType = LabelsView.SelectType.SINGLE_IRREVOCABLY
                    studentCheckStateLabels.setSelects(position)
                }
                else -> {
                    studentCheckStateLabels.selectType = LabelsView.SelectType.MULTI
                }
            }

        }
    }


    private fun changeStudentChange(
        toMutableList: MutableList<StudentByClassBean>,
        toString: String,
        selects: List<StudentStateTagBean>
    ) {
        // Every entry whose id matches the dialog's student is updated. For example, selected tags
        // 1 and 4 become status "[1,4]" and des becomes the remark text.
        toMutableList.forEach { studentByClassBean ->
            if (studentByClassBean.id == this.studentByClassBean.id) {
                var index: MutableList<Int> = arrayListOf()
                selects.forEach {
                    index.add(it.tag)
                }
                var tag = Gson().toJson(index)
                studentByClassBean.status = tag
                studentByClassBean.des = toString
            }
        }
        // The whole list is posted, not only the changed student, so listeners can replace their
        // copy.
        LiveEventBus.get("studentListStatus", String::class.java)
            .post(Gson().toJson(toMutableList).toString())

    }

    private fun getData() {
        // The header joins the current day, the check label from getCheckType, and a fixed suffix.
        tvCheckTopDes.text = DateUtil.getCurrentDay() + "日" + getCheckType(checkType) + "情况"
        ivStudentHead.loadImage(studentByClassBean.avatar ?: "")
        tvStudentName.text = studentByClassBean.name
        tvStudentInfor.text =
            studentByClassBean.studentNumber + "  " + studentByClassBean.entrySchoolDate+"级"+ studentByClassBean.className
        getState(1)
    }

    /**
     * "1", "2" and "3" map to the three check labels; any other value gives an empty string, so
     * the header then shows no check label.
     */
    private fun getCheckType(checkType: String): String {
        return when (checkType) {
            "1" -> "晨检"
            "2" -> "午检"
            "3" -> "晚检"
            else -> {
                ""
            }
        }
    }

    private fun getState(group: Int) {
        rxLifeScope.launch({
            // The access token is read with !!, so this request needs a logged-in user.
            var map = RxHttp.get("http://gateway.example/api/safe/middle/app/security/get/exception/check/tag?group=" + group)
                .addHeader("Authorization", UserTokenInforStore.userTokenInfor!!.access_token)
                .toParser<List<StudentStateTagBean>>(object :
                    ResponseListParser<List<StudentStateTagBean>>() {})
                .await()
            this@SureStudentCheckDiolog.studentStateTagList = map
            var labels: MutableList<String> = arrayListOf()
            studentStateTagList.forEach {
                labels.add(it.name)
            }
            // maxSelect equals the tag count, so in multi mode every label can be selected.
            studentCheckStateLabels.maxSelect = labels.size
            studentCheckStateLabels.labels = labels

            mAdapter.setList(studentStateTagList)
        }, {

            val exception = it.cause
            val mag = it.message
            // Errors with an empty message show no toast.
            if (it.msg != "") {
                showToast(App.instance, it.msg!!)
            }
        })


    }

    private fun initRv() {
        rvStudentCheckState.adapter = mAdapter
        mAdapter.apply {
            addChildClickViewIds(R.id.tvCheckStateDes)
            setOnItemChildClickListener { adapter, view, position ->
                var bean = mAdapter.data.get(position)
                when (bean.tag) {

                    // A tag-1 item clears every earlier choice, becomes the only selection and is
                    // remembered in studentStateTagFirstBean.
                    1 -> {
                        clickIds.clear()
                        studentStateTagFirstBean = bean
                        clickIds.add(bean)
                        mAdapter.setClickPosition(clickIds)
                        mAdapter.notifyDataSetChanged()
                    }
                    else -> {
                        clickIds.add(bean)
                        // If the remembered tag-1 item is still selected, choosing another tag
                        // removes it and forgets it.
                        if (studentStateTagFirstBean != null && clickIds.contains(
                                studentStateTagFirstBean
                            )
                        ) {
                            clickIds.remove(studentStateTagFirstBean)
                            studentStateTagFirstBean = null
                            mAdapter.setClickPosition(clickIds)
                            mAdapter.notifyDataSetChanged()

                        } else {

                            // Otherwise the bean is added once more; if clickIds held one entry
                            // the whole list is redrawn, and if it held more only the clicked row
                            // is.
                            if (clickIds.size==1) {
                                clickIds.add(bean)
                                mAdapter.setClickPosition(clickIds)
                                mAdapter.notifyDataSetChanged()
                            }else if (clickIds.size>1){
                                clickIds.add(bean)
                                mAdapter.setClickPosition(clickIds)
                                mAdapter.notifyItemChanged(position)
                            }
                        }
                    }
                }

            }
        }
        rvStudentCheckState.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                32, true
            )
        )

    }

    override fun onShow() {
        super.onShow()

    }

    override fun onDestroy() {
        super.onDestroy()

    }

}
