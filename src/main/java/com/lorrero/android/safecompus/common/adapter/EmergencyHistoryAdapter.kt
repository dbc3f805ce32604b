/*
 * Binds each emergency history record to one row of the item_emergency_resource layout by copying
 * its title, handler name and creation time into three text views.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.EmergencyHistoryBean

class EmergencyHistoryAdapter (layoutResId: Int = R.layout.item_emergency_resource) :
    BaseQuickAdapter<EmergencyHistoryBean, BaseViewHolder>(layoutResId) {
    /**
     * BaseQuickAdapter calls this whenever a row is bound or rebound, so all three texts are
     * overwritten each time and a recycled row never keeps an earlier record's values.
     */
    override fun convert(holder: BaseViewHolder, item: EmergencyHistoryBean) {
        holder.itemView.findViewById<TextView>(R.id.tvEmergencyHistoryTitle).setText(item.title)
        holder.itemView.findViewById<TextView>(R.id.tvEmergencyDealBody).setText(item.handelName)
        holder.itemView.findViewById<TextView>(R.id.tvEmergencyHistoryTime).setText(item.createTime)
    }
}
