/*
 * Binds SpecialStudentBean feedback records into a report row, filling in the reason, update time,
 * student name and a class label for each item.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.SpecialStudentBean

class SpecialStudentRecordAdapter(layout: Int = R.layout.leave_item_spical_student_record) :
    BaseQuickAdapter<SpecialStudentBean, BaseViewHolder>(layout) {
    private var clickId = ""

    fun setClickPosition(clickId: String) {
        this.clickId = clickId
    }

    /**
     * For the class label, grade is used when non-null; otherwise className is appended to an
     * empty string, so a null className shows the text "null" and "3" shows "3".
     */
    override fun convert(holder: BaseViewHolder, specialStudentBean: SpecialStudentBean) {
        val tvState = holder.itemView.findViewById<TextView>(R.id.tvIsLeave)
        //学生反馈描述
        holder.setText(R.id.tvReportProblem, specialStudentBean.reason)
        //反馈时间
        holder.setText(R.id.tvReportTime, specialStudentBean.updateTime)
        //学生姓名
        holder.setText(R.id.tvReportStudent, specialStudentBean.studentName)
        //学生班级
        holder.setText(R.id.tvStudentClass, if (specialStudentBean.grade == null) ""+specialStudentBean.className else specialStudentBean.grade!!)
    }
}
