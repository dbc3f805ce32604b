/*
 * Reports a new state for one special student. The student arrives as JSON under
 * SPECIALSTUDENTINFOR, is decoded into specialStudentBean, and their name and reason are shown.
 * The view model's list of possible states fills a LabelsView that allows one selection. Each
 * select or deselect adds or removes that state's tag in listSpecialStudentLabels. On submit, the
 * tags are joined with commas and sent along with the studentId and the trimmed note, and a true
 * success value shows a toast and closes the screen.
 */
package com.lorrero.android.safecompus.ui.zxx.specialstudent

import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.donkingliang.labels.LabelsView
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.model.bean.SpecialStudentBean
import com.lorrero.android.safecompus.model.bean.SpecialStudentStatesBean
import com.lorrero.android.safecompus.utils.clickWithTrigger
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite

class SpecialStudentRecordDetailsUploadActivity : BaseVmActivity<SpecialStudentRecordDetailsUploadViewModel>() {

    /**
     * The latest state list from the view model; the label listener maps label text back to these
     * beans by name.
     */
    var specialStudentStatesList: List<SpecialStudentStatesBean> = ArrayList()
    /**
     * Tags of the currently selected states, as strings, in selection order.
     */
    var listSpecialStudentLabels: MutableList<String> = ArrayList()
    var specialStudentBean : SpecialStudentBean? = null

    override fun viewModelClass()= SpecialStudentRecordDetailsUploadViewModel::class.java

    override fun layoutRes()= R.layout.activity_special_student_record_details
    companion object {
        const val SPECIALSTUDENTINFOR = "specialstudentinfor"
    }
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        if (intent.getStringExtra(SPECIALSTUDENTINFOR) != null) {
            specialStudentBean = Gson().fromJson(intent.getStringExtra(SPECIALSTUDENTINFOR),SpecialStudentBean::class.java)
            findViewById<TextView>(R.id.tvSpecialName).text = "学生姓名："+specialStudentBean!!.studentName
            findViewById<TextView>(R.id.tvSpecialReason).text = "特异情况说明："+specialStudentBean!!.reason
        }
        onClick()
        // The state list is requested before the label listener is attached. The labels only
        // appear once the observer receives the list.
        mViewModel.getSpecialStudentState()
        initstudentCheckStateLabels()
    }


    private fun onClick() {
        findViewById<TextView>(R.id.tvUpStudentSpecial).clickWithTrigger {
            // Submitting with no selected state only shows an error toast and sends nothing.
            if (listSpecialStudentLabels.size != 0) {
                // Joins the tags with a trailing comma, then removes the last comma: tags
                // ["2","5"] give "2,5," and then "2,5"; a single tag "3" gives "3".
                val builder = StringBuffer()
                for (o in listSpecialStudentLabels) {
                    builder.append(
                        o + ","
                    )
                }
                //去掉最后一个逗号
                builder.replace(
                    builder.lastIndexOf(","),
                    builder.lastIndexOf(",") + 1, ""
                )

                // Sends the student's id, the joined tags and the note text trimmed of leading and
                // trailing whitespace.
                mViewModel.toUpSpecialStudent(specialStudentBean!!.studentId!!,builder.toString(),(findViewById<EditText>(R.id.etSpecialContent).text.toString()).trim())
            } else {
                showErrorToast("请先选择特异学生的状态！")
            }
        }

    }

    override fun observe() {
        super.observe()
        mViewModel.specialStudentStatesListLiveData.observe(this, Observer<List<SpecialStudentStatesBean>> { list ->
            specialStudentStatesList = list
            var studentSpecialStatesLabels: MutableList<String> = ArrayList()
            // Label texts are the state names, in the same order as the list.
            for (specialStudentStatesBean in specialStudentStatesList!!) {
                studentSpecialStatesLabels.add(specialStudentStatesBean.name)
            }
            // Limits the labels to one selected at a time.
            findViewById<LabelsView>(R.id.specialStudentRecordLabels).setMaxSelect(1)
            findViewById<LabelsView>(R.id.specialStudentRecordLabels)
                .setLabels(studentSpecialStatesLabels)
        })
        // Only a true result acts; false leaves the screen open with the input intact.
        mViewModel.specialStudentStatesIsSeccessLiveData.observe(this, Observer<Boolean> { b ->
            if (b) {
                showSuccessToast("上报成功！")
                finish()
            }
        })
    }

    //初始化特异学生状态标签
    private fun initstudentCheckStateLabels() {
        findViewById<LabelsView>(R.id.specialStudentRecordLabels).setOnLabelSelectChangeListener(object :
            LabelsView.OnLabelSelectChangeListener {
            override fun onLabelSelectChange(label: TextView?, data: Any?, isSelect: Boolean, position: Int) {
                Log.e("tag","====setOnLabelSelectChangeListener====${label?.text}==data===="+data.toString()+"===isSelect===="+isSelect+"===position=="+position)
                // The label's data is matched against every state's name, so each state sharing
                // that name contributes its tag.
                if (isSelect) {
                    for (bean in specialStudentStatesList!!) {
                        if (data.toString() == bean.name) {
                            listSpecialStudentLabels.add(bean.tag.toString())
                        }
                    }

                } else {
                    for (bean in specialStudentStatesList!!) {
                        if (data.toString() == bean.name) {
                            // Deselecting removes one occurrence of the matching tag string,
                            // undoing the add made when that label was selected.
                            listSpecialStudentLabels.remove(bean.tag.toString())
                        }
                    }
                }
            }

        })

    }
    private fun initTitle() {
        findViewById<DefaultTopTitleBarWhite>(R.id.titleSpecialStudentRecordDetails)
            .setCenterTitleText("特异学生上报")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener { finish() }

    }
}
