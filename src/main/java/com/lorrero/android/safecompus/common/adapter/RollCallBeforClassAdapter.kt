/*
 * Renders each student of a class as a name chip styled from the status string. The checks use
 * substring matching in a fixed order: a status containing "2" wins over one containing "1", and
 * only a status with neither is tested for "valid".
 */
package com.lorrero.android.safecompus.common.adapter

import android.graphics.Color
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.StudentByClassBean
import kotlinx.android.synthetic.main.leave_item_class_student.view.*

class RollCallBeforClassAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.leave_item_class_student) :
    BaseQuickAdapter<StudentByClassBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, studentByClassBean: StudentByClassBean) {
        // 已请假  2  、 出校门 1
        var tvIsLeave = holder.itemView.tvIsLeave
        var tvChooseClassName = holder.itemView.tvChooseClassName
        holder.setText(R.id.tvChooseClassName,studentByClassBean.name)

        // Because contains matches substrings, a status such as "21" also takes this branch and
        // shows the leave marker.
        if (studentByClassBean.status.contains("2")){
            tvIsLeave.visibility = View.VISIBLE
            tvChooseClassName.background = App.instance.getDrawable(R.drawable.bg_item_choose_class)

        }else{
            tvIsLeave.visibility = View.GONE

            if (studentByClassBean.status.contains("1")){
                tvChooseClassName.background = App.instance.getDrawable(R.drawable.bg_item_choose_class_green)
                tvChooseClassName.setTextColor(Color.parseColor("#ffffff"))
            }else if (!studentByClassBean.status.contains("valid")) {
                tvChooseClassName.background = App.instance.getDrawable(R.drawable.bg_item_choose_class_unnormal)
            }
        }
    }


    private var clickId : String ?= ""
    fun setClickPosition(clickId: String) {
        this.clickId = clickId
    }
}
