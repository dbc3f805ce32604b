/*
 * Binds SingleSpecialStudentBean records into a per-student record row, writing desc, updateTime
 * and studentName, plus a state label derived from status.
 */
package com.lorrero.android.safecompus.common.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.SingleSpecialStudentBean

class SingleSpecialStudentRecordAdapter(layout: Int = R.layout.leave_item_single_spical_student_record) :
    BaseQuickAdapter<SingleSpecialStudentBean, BaseViewHolder>(layout) {
    private var clickId = ""

    fun setClickPosition(clickId: String) {
        this.clickId = clickId
    }

    override fun convert(holder: BaseViewHolder, singleSpecialStudentBean: SingleSpecialStudentBean) {
        val tvState = holder.itemView.findViewById<TextView>(R.id.tvIsLeave)
        val tvSingleAddStudentState = holder.itemView.findViewById<TextView>(R.id.tvSingleAddStudentState)
        // status is compared as text: only exactly "1" shows "正常", and any other value, such as
        // "01", shows "异常" in red.
        if(singleSpecialStudentBean.status != "1")
        {
            tvSingleAddStudentState.setTextColor(Color.parseColor("#FF0000"))
            tvSingleAddStudentState.text="异常"
        }
        else
        {
            // Text color is set only in the other branch, so this branch keeps whatever color the
            // row's TextView already has.
            tvSingleAddStudentState.text="正常"
        }


        holder.setText(R.id.tvSingleStudentInfor, singleSpecialStudentBean.desc)
        holder.setText(R.id.tvSingleReportTime, singleSpecialStudentBean.updateTime)
        holder.setText(R.id.tvSingleStudentName, singleSpecialStudentBean.studentName)
    }
}
