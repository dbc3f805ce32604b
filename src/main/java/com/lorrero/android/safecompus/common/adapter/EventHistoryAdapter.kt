/*
 * Draws an event's history as a vertical timeline, one row per record. Each row's look depends on
 * its position in the adapter's data: the first and middle rows get LogisticsLayout state 1 with
 * black text, and the last row gets state 2 with red text. After styling, the row is filled with
 * the reporter, title and time. The handler line appears only when the record has a handler name.
 */
package com.lorrero.android.safecompus.common.adapter

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.EventHistoryBean
import com.lorrero.android.safecompus.utils.LogisticsLayout

class EventHistoryAdapter (layoutResId: Int = R.layout.item_event_history) :
    BaseQuickAdapter<EventHistoryBean, BaseViewHolder>(layoutResId){
    override fun convert(holder: BaseViewHolder, item: EventHistoryBean) {
        // Logs the last index of the data list, not the size, on every bind.
        Log.e("tag","==EventHistoryAdapter==data.size=="+(data.size-1))
        // The position comes from the holder rather than from the item. The colour rules below
        // therefore follow the row's place in the list, not any field of the record.
        val position = holder.position
        val itemView = holder.itemView
        // The first-row test is checked before the last-row test. With one item, position 0 equals
        // data.size - 1 but takes this branch, so the single row is black with state 1. With three
        // items, positions 0 and 1 are black and position 2 is red.
        if (position==0) {
                itemView.findViewById<LogisticsLayout>(R.id.root).setState(1)
                itemView.findViewById<TextView>(R.id.tvEventHistoryDescribe).setTextColor(
                    Color.BLACK)
                itemView.findViewById<TextView>(R.id.tvEventHistoryCreaterStart).setTextColor(Color.BLACK)
                itemView.findViewById<TextView>(R.id.tvEventHistoryCreater).setTextColor(Color.BLACK)
                itemView.findViewById<TextView>(R.id.tvEventHistoryDescribeStart).setTextColor(
                    Color.BLACK)
                itemView.findViewById<TextView>(R.id.tvEventHistoryDealer).setTextColor(Color.BLACK)
                itemView.findViewById<TextView>(R.id.tvEventHistoryDealerStart).setTextColor(Color.BLACK)
                itemView.findViewById<TextView>(R.id.tvEventHistoryTimeStart).setTextColor(Color.BLACK)
                itemView.findViewById<TextView>(R.id.tvEventHistoryTime).setTextColor(Color.BLACK)
            } else if (position == data.size - 1) {
                itemView.findViewById<LogisticsLayout>(R.id.root).setState(2)

            itemView.findViewById<TextView>(R.id.tvEventHistoryDescribe).setTextColor(
                Color.RED)
            itemView.findViewById<TextView>(R.id.tvEventHistoryCreaterStart).setTextColor(Color.RED)
            itemView.findViewById<TextView>(R.id.tvEventHistoryCreater).setTextColor(Color.RED)
            itemView.findViewById<TextView>(R.id.tvEventHistoryDescribeStart).setTextColor(
                Color.RED)
            itemView.findViewById<TextView>(R.id.tvEventHistoryDealer).setTextColor(Color.RED)
            itemView.findViewById<TextView>(R.id.tvEventHistoryDealerStart).setTextColor(Color.RED)
            itemView.findViewById<TextView>(R.id.tvEventHistoryTimeStart).setTextColor(Color.RED)
            itemView.findViewById<TextView>(R.id.tvEventHistoryTime).setTextColor(Color.RED)
            } else {
                itemView.findViewById<LogisticsLayout>(R.id.root).setState(1)
                itemView.findViewById<TextView>(R.id.tvEventHistoryDescribe).setTextColor(
                    Color.BLACK)
                itemView.findViewById<TextView>(R.id.tvEventHistoryCreaterStart).setTextColor(Color.BLACK)
                itemView.findViewById<TextView>(R.id.tvEventHistoryCreater).setTextColor(Color.BLACK)
                itemView.findViewById<TextView>(R.id.tvEventHistoryDescribeStart).setTextColor(
                    Color.BLACK)
                itemView.findViewById<TextView>(R.id.tvEventHistoryDealer).setTextColor(Color.BLACK)
                itemView.findViewById<TextView>(R.id.tvEventHistoryDealerStart).setTextColor(Color.BLACK)
                itemView.findViewById<TextView>(R.id.tvEventHistoryTimeStart).setTextColor(Color.BLACK)
                itemView.findViewById<TextView>(R.id.tvEventHistoryTime).setTextColor(Color.BLACK)
            }
        // This container holds the handler label and value, and is shown or hidden as one unit.
        val linearLayout = itemView.findViewById<LinearLayout>(R.id.llEventHistoryHand)
        itemView.findViewById<TextView>(R.id.tvEventHistoryCreater).setText(item.reportName)
        itemView.findViewById<TextView>(R.id.tvEventHistoryDescribe).setText(item.title)
        itemView.findViewById<TextView>(R.id.tvEventHistoryTime).setText(item.createTime)
        // Visibility is set in both branches because row views are reused. Without the GONE
        // branch, a row with no handler could still show a previous record's handler.
        if (item.handelName!=null){
            linearLayout.visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvEventHistoryDealer).setText(item.handelName)
        }else{
            linearLayout.visibility = View.GONE
        }
    }
}
