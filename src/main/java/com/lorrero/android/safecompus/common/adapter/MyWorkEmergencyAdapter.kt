/*
 * Binds one emergency-process step: task name, a step number, and a status indicator whose
 * background drawable follows the numeric status.
 */
package com.lorrero.android.safecompus.common.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.MyWorkEmergencyBean

class MyWorkEmergencyAdapter(layoutResId: Int = R.layout.item_em_process) :
    BaseQuickAdapter<MyWorkEmergencyBean, BaseViewHolder>(layoutResId, null){
    override fun convert(
        holder: BaseViewHolder,
        myWorkEmergencyBean: MyWorkEmergencyBean
    ) {
        val v = holder.itemView.findViewById<View>(R.id.vStatus)
        holder.itemView.findViewById<TextView>(R.id.tvTaskName).text = myWorkEmergencyBean.taskName
        // The step label is the holder's position reported by RecyclerView, not a bean field, so
        // it changes as rows are inserted or removed above.
        holder.itemView.findViewById<TextView>(R.id.tvStep).text = "" + holder.position
        // Status 2, 3 and 1 map to the on-progress, start and unfinished drawables; other values
        // leave the view as it was.
        if (myWorkEmergencyBean.status == 2 ) {
            v.setBackgroundResource(R.drawable.bg_on_progress)
        } else if (myWorkEmergencyBean.status == 3 ) {
            v.setBackgroundResource(R.drawable.bg_progress_start)
        } else if (myWorkEmergencyBean.status == 1) {
            v.setBackgroundResource(R.drawable.bg_progress_unfinish)
        }
    }
}
