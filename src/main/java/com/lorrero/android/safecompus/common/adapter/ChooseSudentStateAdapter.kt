/*
 * Shows student status tags as chips and draws tags found in a caller-supplied selection list with
 * the blue drawable, the others with the white one. setClickPosition stores the caller's list by
 * reference, so later edits to that list show after the next refresh.
 */
package com.lorrero.android.safecompus.common.adapter

import android.graphics.Color
import android.widget.TextView

import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.StudentStateTagBean

class ChooseSudentStateAdapter(layoutResId: Int = R.layout.item_student_check_state): BaseQuickAdapter<StudentStateTagBean, BaseViewHolder>(layoutResId){
    private var studentStateTagBeanList : MutableList<StudentStateTagBean> = mutableListOf()

    fun setClickPosition(studentStateTagBeanList: MutableList<StudentStateTagBean>){
        this.studentStateTagBeanList = studentStateTagBeanList
    }
    override fun convert(holder: BaseViewHolder, studentByClassBean: StudentStateTagBean) {
        val botTitile = holder.itemView.findViewById<TextView>(R.id.tvBotName)
        holder.setText(R.id.tvBotName,studentByClassBean.name)
        // With an empty selection list, no background is set, so a recycled chip keeps its
        // previous drawable.
        if (studentStateTagBeanList.isNotEmpty()){
            // highlight the tag if it is among the selected ones
            if (studentStateTagBeanList.any { it.tag.toString() ==studentByClassBean.tag.toString() }){
                botTitile.setBackgroundColor(Color.parseColor("#ffffff"))
                botTitile.background = Utils.getApp().getDrawable(R.drawable.bg_comm_blue_no_cor_6dp)
            }else{
                botTitile.background = Utils.getApp().getDrawable(R.drawable.bg_comm_white_6dp)
            }
        }

    }


}
