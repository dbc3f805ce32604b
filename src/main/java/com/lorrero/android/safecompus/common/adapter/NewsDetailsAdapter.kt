/*
 * Shows each string in the list as the text of tvNewsNotice in an item_news_detail row, with no
 * other binding logic or state.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R

class NewsDetailsAdapter(layoutResId: Int = R.layout.item_news_detail) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.itemView.findViewById<TextView>(R.id.tvNewsNotice).run {
            text = item
        }
    }
}
