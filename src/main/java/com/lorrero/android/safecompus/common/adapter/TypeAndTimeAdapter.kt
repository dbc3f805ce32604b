/*
 * Fills one list row from a TypeAndTimeBean: the period goes into the time view, the type name
 * plus period into the label, and an icon picked by the numeric type into the state image.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.TypeAndTimeBean
import com.lorrero.android.safecompus.utils.loadLocalSingleUri

class TypeAndTimeAdapter(layoutId:Int = R.layout.moraftereveninspect_item_cwwj_top) : BaseQuickAdapter<TypeAndTimeBean, BaseViewHolder>(layoutId) {

    override fun convert(holder: BaseViewHolder, typeAndTimeBean: TypeAndTimeBean) {
        holder.setText(R.id.tvCwwjTime,typeAndTimeBean.timePeriod)
        // For typeName "Inspection" and timePeriod "08:00-10:00" the label reads
        // "Inspection(08:00-10:00)".
        holder.setText(R.id.tvTypeName,"${typeAndTimeBean.typeName}(${typeAndTimeBean.timePeriod})")
        holder.itemView.findViewById<ImageView>(R.id.ivTimeStatePic).run {
            // 0 = morning, 1 = afternoon, 2 = evening
            when(typeAndTimeBean.type){
                // The same drawable is passed for both resource arguments; a type outside 0–2
                // loads nothing, so the view keeps its current drawable.
                0 -> loadLocalSingleUri(this, R.drawable.ic_mor_cha,R.drawable.ic_mor_cha)
                1 -> loadLocalSingleUri(this, R.drawable.ic_after_cha,R.drawable.ic_after_cha)
                2 -> loadLocalSingleUri(this, R.drawable.ic_ev_cha,R.drawable.ic_ev_cha)
            }
        }
    }
}
