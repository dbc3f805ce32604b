/*
 * Binds each Results item into an item_xzxq_list row by writing its name into tvXqName. No other
 * field of the item and no adapter state is used.
 */
package com.lorrero.android.safecompus.common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.Results
import kotlinx.android.synthetic.main.item_xzxq_list.view.*

class SelectXqAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.item_xzxq_list) :
    BaseQuickAdapter<Results, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: Results) {
        holder.itemView.tvXqName.text = item.name
    }
}
