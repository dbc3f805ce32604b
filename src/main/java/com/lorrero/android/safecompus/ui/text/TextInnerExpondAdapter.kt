/*
 * Shows one row per to-do with its name; the outer adapter creates one of these for each group
 * row.
 */
package com.lorrero.android.safecompus.ui.text

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.ToDoDto

class TextInnerExpondAdapter(layoutResId: Int = R.layout.item_text_inner):
        BaseQuickAdapter<ToDoDto,BaseViewHolder>(layoutResId) {

    /**
     * As in the outer adapter, each position gets its own view type.
     */
    override fun getItemViewType(position: Int): Int {
        return position;
    }

    override fun convert(holder: BaseViewHolder, item: ToDoDto) {
        val tvtDailyInner = holder.itemView.findViewById<TextView>(R.id.tvtDailyInner)
        tvtDailyInner.text =item.toDoName

    }
}
