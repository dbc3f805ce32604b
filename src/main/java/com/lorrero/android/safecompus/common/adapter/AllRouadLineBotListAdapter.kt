/*
 * Binds one region inspection record to a dropdown row: check time, address, a coloured
 * inspection-status label and a resource type name. The type name is looked up in the shared
 * EmergencyResourceTypeStore list, so that store has to be filled before rows bind for the lookup
 * to run.
 */
package com.lorrero.android.safecompus.common.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.SingleRegionBean
import com.lorrero.android.safecompus.model.store.EmergencyResourceTypeStore

/**
选择区域下拉列表数据
 */
class AllRouadLineBotListAdapter(layoutResId: Int = R.layout.item_select_regional_resource_type) :BaseQuickAdapter<SingleRegionBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: SingleRegionBean) {

        holder.itemView.findViewById<TextView>(R.id.tvRgReTypeTime).text = "检查时间："+item.lastCheckTime
        // A null address shows the fallback "unknown area" label instead of an empty view.
        holder.itemView.findViewById<TextView>(R.id.tvRgReTypeLocationName).text = item.address ?: "未知区域"
        val tv=holder.itemView.findViewById<TextView>(R.id.tvRgReTypeLocationCheck)
        // Codes "1", "2" and "3" map to blue, orange and red labels; any other non-null code sets
        // neither text nor colour on this bind, so a recycled row keeps its earlier label.
        if (item.solveStatus !=null){
            if (item.solveStatus == "1"){
                tv.setTextColor(Color.parseColor("#1CB0F2"))
                tv.text = "已检查"
            }else if (item.solveStatus == "2"){
                tv.setTextColor(Color.parseColor("#F7AE4F"))
                tv.text = "未检查"
            }else if (item.solveStatus == "3"){
                tv.setTextColor(Color.parseColor("#FF0000"))
                tv.text = "长期未检查"
            }
        }else{
            // A null status is drawn exactly like code "2".
            tv.setTextColor(Color.parseColor("#F7AE4F"))
            tv.text = "未检查"
        }

        // The type name view is written only when kindId is non-null and the store list is
        // non-empty; otherwise it keeps whatever a recycled row showed.
        if (item.kindId !=null){
            if (EmergencyResourceTypeStore.emergencyResourceType !=null){
                val types = EmergencyResourceTypeStore.emergencyResourceType
                if (!types.isNullOrEmpty()){
                    // show the matching resource type's name, otherwise the item's own kind name
                    val match = types.firstOrNull { it.equipmentNameId ==item.kindId }
                    holder.itemView.findViewById<TextView>(R.id.tvRgReTypeName).text =
                        if (match != null) match.equipmentName else item.kindName
                }
            }
        }
    }
}
