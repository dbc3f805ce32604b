/*
 * List adapter for leave-report rows: convert writes only the item's name into adapter_bottom_num,
 * and setClickPosition keeps an id chosen from outside in clickId.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.StudentAskLeaveReportBean

class StudentAskLeaveReportAdapter(layoutResId: Int = R.layout.leave_item_class_student) : BaseQuickAdapter<StudentAskLeaveReportBean, BaseViewHolder>(
    layoutResId,null
) {
    /**
     * Holds the id given by setClickPosition; starts empty.
     */
    private var clickId:String=""

    //这个方法是提供一个点击条目的时候外部调用的方法
    fun setClickPosition(clickId:String){
        this.clickId=clickId
    }
    override fun convert(holder: BaseViewHolder, studentAskLeaveReportBean: StudentAskLeaveReportBean) {
        var tvIsLeave:TextView=holder.getView(R.id.tvIsLeave)



        holder.setText(R.id.adapter_bottom_num,studentAskLeaveReportBean?.name)



    }
}
