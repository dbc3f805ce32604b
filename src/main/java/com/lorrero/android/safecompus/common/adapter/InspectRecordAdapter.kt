/*
 * Binds one inspection-record row: report time, a check name chosen from the numeric type, the
 * checked-student count, and one status line picked from the abnormal, leave and normal counts.
 */
package com.lorrero.android.safecompus.common.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.InspectRecordBean

class InspectRecordAdapter(layoutResId: Int = R.layout.moraftereveninspect_item_text_em_buts) :
    BaseQuickAdapter<InspectRecordBean, BaseViewHolder>(layoutResId, null) {
    override fun convert(holder: BaseViewHolder, inspectRecordBean: InspectRecordBean) {
        holder.setText(R.id.tvInspectTime, inspectRecordBean.reportTime)
        // Types 1, 2 and 3 map to the morning, noon and evening check. Any other value sets no
        // text, so a reused row keeps its earlier label.
        when(inspectRecordBean.type){
            1 -> {
                holder.setText(R.id.tvInspectType,"晨检")
            }
            2 ->{
                holder.setText(R.id.tvInspectType,"午检")
            }
            3 ->{
                holder.setText(R.id.tvInspectType,"晚检")
            }
        }
        holder.setText(R.id.tvInspectCount,""+inspectRecordBean.stuCheckSize)
        val status = inspectRecordBean.stuStatus
        if (status!=null){
            val abnormal = status.abnormal
            val leave = status.leave
            val normal = status.normal
            val view = holder.itemView
            val tvInspectStates = view.findViewById<TextView>(R.id.tvInspectStates)
            // Only one count is shown, in priority order: abnormal in #D9001B, else leave, else
            // normal, both in black. For example, abnormal 0, leave 2, normal 30 shows "请假：2人".
            // When stuStatus is null, the status text and colour are not touched.
            if (abnormal != 0) {
                tvInspectStates.setTextColor(Color.parseColor("#D9001B"))
                holder.setText(R.id.tvInspectStates,"异常：${abnormal}人")
            } else {
                if (leave != 0) {
                    tvInspectStates.setTextColor(Color.BLACK)
                    holder.setText(R.id.tvInspectStates,"请假：${leave}人")
                } else {
                    tvInspectStates.setTextColor(Color.BLACK)
                    holder.setText(R.id.tvInspectStates,"正常：${normal}人")
                }
            }

        }

    }
}
