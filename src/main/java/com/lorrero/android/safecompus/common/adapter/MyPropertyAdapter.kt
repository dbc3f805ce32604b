/*
 * Binds one Resident row with the community name and a door label, and picks the card background
 * from the numeric status. DraggableModule enables the library's drag-and-swipe module.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.Resident

class MyPropertyAdapter(layoutResId: Int = R.layout.item_my_property) :
    BaseQuickAdapter<Resident, BaseViewHolder>(layoutResId, null), DraggableModule {
    override fun convert(holder: BaseViewHolder, item: Resident) {
        val rl = holder.itemView.findViewById<RelativeLayout>(R.id.rlMyPropertyOut)
        // Status 1 and 3 each get their own drawable. Any other status sets none, so a reused row
        // keeps its earlier background.
        if (item.status == 1) {
            rl.background = App.instance.getDrawable(R.drawable.bg_item_my_property)
        } else if (item.status == 3) {
            rl.background = App.instance.getDrawable(R.drawable.bg_item_my_property_unaccess)
        }
        holder.setText(R.id.tvMyPropertyCommunity, item.communityName)
        // Building, unit and room number are concatenated without separators.
        holder.setText(R.id.tvMyPropertyDoorName, item.buildingName + item.unitName + item.roomNumber)
    }

}
