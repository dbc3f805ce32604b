/*
 * Binds OpenDoorRecord items into rows showing the device name and a reformatted passTime.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.OpenDoorRecord

class OpenDoorRecordAdapter(layoutResId: Int = R.layout.item_time_door_open_record) :
    BaseQuickAdapter<OpenDoorRecord, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: OpenDoorRecord) {
        holder.itemView.findViewById<TextView>(R.id.tvOpenDoorTitle).text = item.deviceName

        // Example: "12T34.5" has its last dot at index 5, giving "12  34". Without a dot, the T
        // becomes a single space.
        if (item.passTime.contains(".")) {
            // Swapping T for a space keeps the length, so this index is valid for substring on the
            // original string.
            val lastIndexOf = item.passTime.replace("T", " ").lastIndexOf(".")
            holder.itemView.findViewById<TextView>(R.id.tvOpenDoorTime).text =
                item.passTime.substring(0, lastIndexOf).replace("T", "  ")
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvOpenDoorTime).text =
                item.passTime.replace("T", " ")
        }
    }
}
