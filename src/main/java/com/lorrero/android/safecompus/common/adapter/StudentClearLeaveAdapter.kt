/*
 * Binds clear-leave records into rows of a card layout, with load-more support from
 * LoadMoreModule. Every row gets the same red "立即销假" (cancel leave now) action text and the same
 * boy icon, and the remaining fields map record data onto the card's text views.
 */
package com.lorrero.android.safecompus.common.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.StudentClearLeaveBean

class StudentClearLeaveAdapter(layoutResId: Int = R.layout.item_accident_report) : BaseQuickAdapter<StudentClearLeaveBean, BaseViewHolder>(
    layoutResId,null
),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, studentClearLeaveBean: StudentClearLeaveBean) {

        val ivStudentIcon:ImageView=holder.getView(R.id.ivStudentIcon)
        val tvInsuranceInformation:TextView=holder.getView(R.id.tvInsuranceInformation)
        tvInsuranceInformation.setTextColor(Color.parseColor("#FF0000"))
        tvInsuranceInformation.text="立即销假"

        // The request passes no record data, so every row uses the boy icon as both placeholder
        // and error image.
        ivStudentIcon?.loadImage(
            context = App.instance.applicationContext,
            url = "",
            imageOptions = ImageOptions(
                placeholder = R.mipmap.ic_sex_boy,
                error = R.mipmap.ic_sex_boy,
                circleCrop = true
            )
        )

        holder.setText(R.id.tvStudentName,studentClearLeaveBean.leavePersonName)
        // Creation time and approver share one view, separated by three spaces.
        holder.setText(R.id.tvSchoolClass,studentClearLeaveBean.createTime+"   "+studentClearLeaveBean.approvalName)
        holder.setText(R.id.tvSexBirthday,studentClearLeaveBean.className)

        // Only leaveKind "1" shows personal leave (事假); any other value, null included, shows sick
        // leave (病假).
        if (studentClearLeaveBean.leaveKind=="1"){
            holder.setText(R.id.tvHomeLocation,"事假")

        }else{
            holder.setText(R.id.tvHomeLocation,"病假")
        }

        holder.setText(R.id.tvIdCards,studentClearLeaveBean.remarks)

    }
}
