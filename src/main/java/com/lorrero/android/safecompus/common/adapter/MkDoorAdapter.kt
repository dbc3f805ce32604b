/*
 * Binds each MkVideoBean row by setting its doorName into tvMkName in the item_mk_video layout; no
 * other bean field is shown.
 */
package com.lorrero.android.safecompus.common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.MkVideoBean

class MkDoorAdapter(layoutResId: Int = R.layout.item_mk_video) :
    BaseQuickAdapter<MkVideoBean, BaseViewHolder>(layoutResId, null) {
    override fun convert(holder: BaseViewHolder, item: MkVideoBean) {
        holder.setText(R.id.tvMkName,item.doorName)
    }
}
