/*
 * Shows a list of emergency types, one per row, each displaying only its risk content text. The
 * adapter also mixes in the library's load-more support.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.EmergencyTypeBean

/**
 * LoadMoreModule adds BaseQuickAdapter's load-more behaviour, so a screen can fetch further pages
 * of types and append them to this adapter's data.
 */
class EmergencyTypeAdapter (layoutResId: Int = R.layout.item_emergency_type) :
    BaseQuickAdapter<EmergencyTypeBean, BaseViewHolder>(layoutResId),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, emergencyTypeBean: EmergencyTypeBean) {
        holder.itemView.findViewById<TextView>(R.id.tvEmtype).setText(emergencyTypeBean.riskContent)
    }
}
