/*
 * Binds one message-detail row: an image from the item URL, the content, a reformatted creation
 * time, and a label for the numeric status.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.LeavingMessageDetailsBean
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage

class LeavingMessageDetailsAdapter(layoutResId: Int = R.layout.item_leaving_message_details) :
    BaseQuickAdapter<LeavingMessageDetailsBean, BaseViewHolder>(layoutResId, null) {
    override fun convert(holder: BaseViewHolder, item: LeavingMessageDetailsBean) {
        // The safe call skips image loading when the layout has no ivLeavingMyMessage view. The
        // application context is passed rather than the row's own.
        holder.itemView.findViewById<ImageView?>(R.id.ivLeavingMyMessage)?.loadImage(
            context = App.instance.applicationContext,
            url = item.imageUrl,
            options = ImageOptions().apply {
                placeholder = R.mipmap.ic_defoat_head
            }
        )
        holder.setText(R.id.tvLeavingMessageTitle,item.content)
        holder.setText(
            R.id.tvLeavingMessageTime,
            item.createTime.run {
                // drop the fractional seconds and show the date and time separated by a space
                val dotIndex = lastIndexOf(".")
                // lastIndexOf cuts at the final dot only, and a string without a dot is kept
                // whole. Every T then becomes a space, so "yyyy-MM-ddTHH:mm:ss.SSS" shows as
                // "yyyy-MM-dd HH:mm:ss".
                val substring = if (dotIndex >= 0) this.substring(0, dotIndex) else this
                substring.replace("T"," ")

            }
        )
        // Status 1, 2 and 3 show pending, handled and closed; other values set no text.
        when(item.status){
            1-> holder.setText(R.id.tvLeavingState,"待处理")
            2->holder.setText(R.id.tvLeavingState,"已处理")
            3-> holder.setText(R.id.tvLeavingState,"已关闭")
        }
    }
}
