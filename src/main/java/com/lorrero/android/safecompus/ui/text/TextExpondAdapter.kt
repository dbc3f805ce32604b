/*
 * Binds daily groups into rows that show an image, the group's type as title, a count of its
 * to-dos and a nested list of to-do names. Each bind builds the row's nested list from the group's
 * to-do list, which must not be null.
 */
package com.lorrero.android.safecompus.ui.text

import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.DailySixTData
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage

/**
 * Each outer row gets its own inner adapter for its group's to-dos; the one passed in only turns
 * the inner lists on.
 */
class TextExpondAdapter (
    layoutResId: Int = R.layout.item_text_outer,
        mInnerAdapter: TextInnerExpondAdapter
):
BaseQuickAdapter<DailySixTData, BaseViewHolder>(layoutResId) {

    /**
     * Set to null, rows get no nested list, but image, title and count are still bound.
     */
    var mInnerAdapter: TextInnerExpondAdapter? = mInnerAdapter

    /**
     * Returning the position gives every row its own view type, so a recycled holder is reused
     * only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position;
    }

    override fun convert(holder: BaseViewHolder, item: DailySixTData) {
        if(mInnerAdapter != null){
            val rlvOuter = holder.getView<RecyclerView>(R.id.rlvOuter)
            val rlvInner = holder.itemView.findViewById<RecyclerView>(R.id.rlvInner)
            // A new adapter on every bind replaces whatever the holder's nested list showed
            // before.
            val rowInnerAdapter = TextInnerExpondAdapter()
            rlvInner.adapter = rowInnerAdapter
            //内层数据
            Log.e("tag","===toDoList.toDoDtos===="+item.toDoList.toDoDtos!!.toMutableList().size)
            // An empty list is never pushed; the row's new inner adapter starts empty.
            if( item.toDoList.toDoDtos!!.size != 0){
                rowInnerAdapter.setNewInstance(item.toDoList.toDoDtos!!.toMutableList())
            }
        }

        val ivvDailyImg = holder.itemView.findViewById<ImageView>(R.id.ivvDailyImg)
        // The lookup may return null, so loading is then skipped; the launcher icon shows while
        // loading and on failure.
        ivvDailyImg?.apply {
            loadImage(context = App.instance.applicationContext,
                url= item.image,
                options = ImageOptions().apply {
                    placeholder=R.drawable.ic_launcher
                    error=R.drawable.ic_launcher}
            )
        }
        val tvtDailyTitle = holder.itemView.findViewById<TextView>(R.id.tvtDailyTitle)
        tvtDailyTitle.text = item.type
        val tvtDailyContent = holder.itemView.findViewById<TextView>(R.id.tvtDailyContent)
        // For example, three to-dos give 您今天有3项待办; a null list throws here.
        tvtDailyContent.text = "您今天有${item.toDoList.toDoDtos!!.size}项待办"
    }
}
