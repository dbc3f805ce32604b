/*
 * Binds each CheckStudentSignSafeArgumentBean row into the sign-student safety letter layout
 * through BaseQuickAdapter, which calls convert once for each item it shows. convert sets the
 * tvIsSubmit marker from signStatus and writes stuName into the name field, while setClickPosition
 * only stores an id string in clickId.
 */
package com.lorrero.android.safecompus.common.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.CheckStudentSignSafeArgumentBean

class SignStudentSafetyLetterAdapter(layout: Int = R.layout.myactivities_item_sign_student_safety_letter) :
    BaseQuickAdapter<CheckStudentSignSafeArgumentBean, BaseViewHolder>(layout) {
    private var clickId = ""

    fun setClickPosition(clickId: String) {
        this.clickId = clickId

    }

    override fun convert(holder: BaseViewHolder, checkStudentSignSafeArgumentBean: CheckStudentSignSafeArgumentBean) {
        // The marker view is looked up on every bind, so a recycled row always has its visibility
        // set again by the branch below.
        val tvSafetyLetterSign = holder.itemView.findViewById<TextView>(R.id.tvIsSubmit)

        // The submitted marker is made visible only for signStatus 2, and is hidden for any other
        // status.
        if (checkStudentSignSafeArgumentBean.signStatus==2) {
            tvSafetyLetterSign.visibility=View.VISIBLE
        } else {
            tvSafetyLetterSign.visibility=View.GONE
        }
        holder.setText(R.id.tvSingleStudentName, checkStudentSignSafeArgumentBean.stuName)

    }
}
