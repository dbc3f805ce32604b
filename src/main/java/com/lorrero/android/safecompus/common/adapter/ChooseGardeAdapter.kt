/*
 * Lists grades in the left column and paints the selected grade white and the rest grey. Callers
 * set the selected id through setClickPosition and then have to refresh the adapter, because the
 * id is read only during convert.
 */
package com.lorrero.android.safecompus.common.adapter

import android.graphics.Color
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.Grade

class ChooseGardeAdapter(layoutResId: Int = R.layout.moraftereveninspect_item_class_left) :BaseQuickAdapter<Grade, BaseViewHolder>(layoutResId) {

    private var clickId :String = ""
    fun setClickPosition(clickId: String){
        this.clickId = clickId
    }

    override fun convert(holder: BaseViewHolder, grade: Grade) {
        val rl = holder.itemView.findViewById<RelativeLayout>(R.id.rlOuterGrade)
        holder.setText(R.id.tvGradeName,grade.gradeName)

        // Selection is matched by grade id, not by row position.
        if (clickId ==grade.id){
            rl.setBackgroundColor(Color.parseColor("#ffffff"))
        }else{
            rl.setBackgroundColor(Color.parseColor("#F2F2F2"))
        }

    }


}
