/*
 * Fills one row per related person on an accident report with an avatar, name, class, sex and
 * birthday, home address, ID number and insurance summary. The avatar is loaded with a circle
 * crop. Missing address or insurance data is shown as fixed fallback text, so every row has
 * something in those fields.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.RelatedPerson

class AcReportPeopleAdapter(layoutResId: Int = R.layout.item_accident_report) : BaseQuickAdapter<RelatedPerson, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, relatedPerson: RelatedPerson) {

        val ivStudentIcon = holder.getView<ImageView>(R.id.ivStudentIcon)

        // Only sex equal to "男" (male) loads the person's avatar, with the boy icon as placeholder
        // and error image. Any other value, including null, loads an empty URL, so the girl icon
        // is always shown for those rows.
        if(relatedPerson.sex == "男"){
            ivStudentIcon.loadImage(context = App.instance.applicationContext, url = relatedPerson.avatar, imageOptions = ImageOptions().apply {
                this.placeholder = R.mipmap.ic_sex_boy
                this.error = R.mipmap.ic_sex_boy
                this.circleCrop = true
            })
        }else{
            ivStudentIcon.loadImage(context = App.instance.applicationContext, url = "", imageOptions = ImageOptions().apply {
                this.placeholder = R.mipmap.ic_sex_girl
                this.error = R.mipmap.ic_sex_girl
                this.circleCrop = true
            })
        }

        holder.setText(R.id.tvStudentName, relatedPerson.name)
        holder.setText(R.id.tvSchoolClass, relatedPerson.campus + "   " + relatedPerson.entrySchoolDate + "级" + relatedPerson.className)
        holder.setText(R.id.tvSexBirthday, relatedPerson.sex + "   " + relatedPerson.birthday)
        if(relatedPerson.houseAddress != null){
            holder.setText(R.id.tvHomeLocation,"家庭住址：" +  relatedPerson.houseAddress)
        }else{
            holder.setText(R.id.tvHomeLocation,"家庭住址：暂无")
        }
        holder.setText(R.id.tvIdCards,"身份证号：" +  relatedPerson.idCard)

        // A null list and an empty list both show the same text saying no insurance has been
        // added.
        val list = relatedPerson.insuranceTypes
        if(list != null){
            if(list.size == 0){
                holder.setText(R.id.tvStudentInsur,"未添加保险信息")
            }else{
                val stringBuffer = StringBuffer()
                for (string in list) {
                    stringBuffer.append("$string,")
                }
                val deleteAuthorIdStr = stringBuffer.replace(stringBuffer.lastIndexOf(","), stringBuffer.lastIndexOf(",") + 1, "")
                holder.setText(R.id.tvStudentInsur,"涉事学生购买" + deleteAuthorIdStr)
            }
        }else{
            holder.setText(R.id.tvStudentInsur,"未添加保险信息")
        }

    }

}
