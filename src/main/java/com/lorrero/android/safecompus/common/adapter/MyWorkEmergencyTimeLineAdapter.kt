/*
 * Binds each EventTimeLine row as one text in tvPrDetails: the creation time, two spaces, then the
 * description, with the time string left unformatted.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.EventTimeLine

class MyWorkEmergencyTimeLineAdapter(layoutResId: Int = R.layout.item_em_process_details) :
    BaseQuickAdapter<EventTimeLine, BaseViewHolder>(layoutResId, null) {
    override fun convert(holder: BaseViewHolder, eventTimeLine: EventTimeLine) {
        holder.itemView.findViewById<TextView>(R.id.tvPrDetails).text = eventTimeLine.createTime + "  " + eventTimeLine.desc
    }

}
