/*
 * Lists regional inspection areas as selectable name chips. The caller stores the selected area's
 * id through setClickPosition. Every later bind compares each item's id with it, drawing the match
 * with the highlighted yellow background and white text and all others with the plain background
 * and black text.
 */
package com.lorrero.android.safecompus.common.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.AllRegionalInspectionBean

class AllRouadLineAdapter(layoutResId: Int = R.layout.item_select_regional_location) :
    BaseQuickAdapter<AllRegionalInspectionBean, BaseViewHolder>(layoutResId) {

    private var clickId: String = ""
    private var lastId: String = ""
    /**
     * This only stores the id and redraws nothing. Rows show the new selection when they are next
     * bound, so the caller must refresh the adapter after calling it.
     */
    fun setClickPosition(clickId: String) {
        this.clickId = clickId
    }

    fun setLastItemId(lastId: String) {
        this.lastId = lastId
    }

    override fun convert(holder: BaseViewHolder, item: AllRegionalInspectionBean) {
        val tvAllRouadLineName = holder.getView<TextView>(R.id.tvAllRouadLineName)
        tvAllRouadLineName.text = item.regionName

        val ivAllRoundLineEnd = holder.getView<ImageView>(R.id.ivAllRoundLineEnd)

        // The selection is matched by id, not by list position, so it still works after the list
        // is reordered.
        if (clickId == item.id) {
            tvAllRouadLineName.background = App.instance.getDrawable(R.drawable.bg_comm_yellow_6dp)
            tvAllRouadLineName.setTextColor(Color.parseColor("#ffffff"))
        } else {
            tvAllRouadLineName.background = App.instance.getDrawable(R.drawable.bg_comm_ddddd_6dp)
            tvAllRouadLineName.setTextColor(Color.parseColor("#000000"))
        }

    }

}
