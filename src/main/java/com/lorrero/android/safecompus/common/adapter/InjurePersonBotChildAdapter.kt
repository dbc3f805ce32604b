/*
 * Shows child buttons in the same layout as the parent button adapter. The child whose name equals
 * the stored clickId gets a blue drawable background with white text, and every other child gets a
 * white background with black text.
 */
package com.lorrero.android.safecompus.common.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.Child

class InjurePersonBotChildAdapter (layoutResId: Int = R.layout.item_injure_person_botton) :
    BaseQuickAdapter<Child, BaseViewHolder>(layoutResId) {
    /**
     * This starts empty, so no child is highlighted initially. Matching is by name, and a change
     * shows only after rows are rebound.
     */
    private var  clickId = ""
    fun setClickPosition(clickId:String){
        this.clickId =clickId
    }
    override fun convert(holder: BaseViewHolder, item: Child) {
        holder.setText(R.id.tvBotName,item.name)
        holder.itemView.findViewById<TextView>(R.id.tvBotName).apply {
            // Unlike the parent adapter, the highlight here is a fixed drawable, so no colour
            // string from the item is parsed.
            if (clickId==item.name){
                setBackgroundDrawable(this@InjurePersonBotChildAdapter.context.getDrawable(R.drawable.bg_comm_blue_no_cor_6dp))
                setTextColor(Color.parseColor("#ffffff"))
            }else{
                setBackgroundDrawable(this@InjurePersonBotChildAdapter.context.getDrawable(R.drawable.bg_comm_white_6dp))
                setTextColor(Color.parseColor("#000000"))
            }

        }
    }
}
