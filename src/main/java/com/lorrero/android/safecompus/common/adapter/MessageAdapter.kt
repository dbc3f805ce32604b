/*
 * Binds one conversation row: a circle-cropped icon with a default-head placeholder, the name, and
 * the signature of the first entry in messageList. Implementing DraggableModule lets the library
 * attach its drag-and-swipe module.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.MessageBean
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage

class MessageAdapter(layoutResId: Int = R.layout.item_message) :
    BaseQuickAdapter<MessageBean, BaseViewHolder>(layoutResId, null), DraggableModule{
    override fun convert(holder: BaseViewHolder, item: MessageBean) {
        holder.itemView.findViewById<ImageView?>(R.id.ivMyMessage)?.loadImage(
            context = App.instance.applicationContext,
            url = item.icon,
            options = ImageOptions().apply {
                placeholder = R.mipmap.ic_defoat_head
                circleCrop = true
            }
        )
        holder.setText(R.id.tvMyMessageTitle,item.name)
        // Expects messageList to hold at least one entry; an empty list makes the index throw
        // IndexOutOfBoundsException.
        holder.setText(R.id.tvMyMessageContent,item.messageList[0].signature)
    }

}
