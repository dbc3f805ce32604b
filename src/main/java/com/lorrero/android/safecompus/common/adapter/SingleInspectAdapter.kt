/*
 * Binds StudentByClassBean rows for a class student list, showing the name and choosing a leave
 * marker and background from the student's status codes. convert first turns status into a list of
 * integers and logs each code. It then checks the codes in a fixed priority: 2, then 1, then 0,
 * then anything else.
 */
package com.lorrero.android.safecompus.common.adapter

import android.util.Log
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.StudentByClassBean

class SingleInspectAdapter(layout: Int = R.layout.leave_item_class_student) :
    BaseQuickAdapter<StudentByClassBean, BaseViewHolder>(layout) {
    private var clickId =""

    fun setClickPosition(clickId: String) {
        this.clickId = clickId
    }

    override fun convert(holder: BaseViewHolder, studentByClassBean: StudentByClassBean) {
        val tvState = holder.itemView.findViewById<TextView>(R.id.tvIsLeave)
        val tvChooseClassName = holder.itemView.findViewById<TextView>(R.id.tvChooseClassName)//多个状态的复合使用

        holder.setText(R.id.tvSingleStudentName, studentByClassBean.name)

        // When status contains "valid" the codes become [0]. Otherwise Gson parses
        // status.toString() as a JSON integer array, so the text "[1,2]" yields [1, 2], and
        // malformed text makes fromJson throw.
        val toMutableList =
            if (studentByClassBean.status.contains("valid")) {
                mutableListOf(0)
            } else {
                /*建议用 Integer 类型，避免用基本类型 int*/
                val typeObject =
                    Gson().fromJson<Array<Int>>(
                        studentByClassBean.status.toString(),
                        Array<Int>::class.java
                    )
                typeObject.toMutableList()
            }


        for (i in toMutableList) {
            Log.e("tag", "==SingleInspectAdapter=toMutableList==" + i)

        }
        /*多种情况的使用*/
        if (toMutableList.contains(2)) {
            // Code 2 wins over the others: for [1, 2] the marker is shown with the standard
            // background, and the green branch is never reached.
            tvState.visibility = View.VISIBLE
            tvChooseClassName.background =
                App.instance.getDrawable(R.drawable.bg_item_choose_class)

        } else {
            tvState.visibility = View.GONE
            if (toMutableList.contains(1)) {
                tvChooseClassName.background =
                    App.instance.getDrawable(R.drawable.bg_item_choose_class_green)
            } else if (toMutableList.contains(0)) {
                tvChooseClassName.background =
                    App.instance.getDrawable(R.drawable.bg_item_choose_class)

            }else{
                // Reached when no code is 0, 1 or 2, for example an empty array or [3].
                tvChooseClassName.background =
                    App.instance.getDrawable(R.drawable.bg_item_choose_class_unnormal)

            }
        }
    }
}
