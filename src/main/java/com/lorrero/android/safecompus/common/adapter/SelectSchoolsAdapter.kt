/*
 * Uses the same school picker layout as SelectSchoolAdapter but takes SelectSchoolsBean items and
 * shows name instead of fullName. The row whose id equals clickId gets the blue background with
 * white text, and every other row gets the white background with black text.
 */
package com.lorrero.android.safecompus.common.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.SelectSchoolsBean
import kotlinx.android.synthetic.main.item_select_school.view.*

class SelectSchoolsAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.item_select_school) :
    BaseQuickAdapter<SelectSchoolsBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, selectSchool: SelectSchoolsBean) {
        holder.itemView.tvItemSchoolName.text = selectSchool.name
        var llSelectSchool = holder.itemView.llSelectSchool
        // Placeholder and error image are both the select-school icon, so a missing or failed logo
        // still leaves an image in place.
        holder.itemView.ivItemSchoolLogo.loadImage(
            context = App.instance.applicationContext,
            url = selectSchool.logoUrl,
            imageOptions = ImageOptions().apply {
                placeholder = R.mipmap.ic_select_school
                error = R.mipmap.ic_select_school
            })
        // clickId is set only through setClickPosition, which does not rebind rows, so a new
        // selection shows up only after the caller refreshes the adapter.
        if (clickId == selectSchool.id){
            llSelectSchool.background = App.instance.getDrawable(R.drawable.bg_comm_blue_no_cor_6dp)
            holder.itemView.tvItemSchoolName.setTextColor(Color.parseColor("#ffffff"))
        }else{
            llSelectSchool.background = App.instance.getDrawable(R.drawable.bg_comm_white_black_no_cor_6dp)
            holder.itemView.tvItemSchoolName.setTextColor(Color.parseColor("#000000"))
        }
    }


    private var clickId : String ?= ""
    fun setClickPosition(clickId: String) {
        this.clickId = clickId
    }
}
