/*
 * Binds one MessageBean.Message row with its title and underTime. DraggableModule makes the
 * library's drag-and-swipe module available.
 */
package com.lorrero.android.safecompus.common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.MessageBean

class MessageContentAdapter(layoutResId: Int = R.layout.item_message_content) :
    BaseQuickAdapter<MessageBean.Message, BaseViewHolder>(layoutResId, null),DraggableModule{
    override fun convert(holder: BaseViewHolder, item: MessageBean.Message) {
        holder.setText(R.id.tvMessageTitle,item.title)
        holder.setText(R.id.tvMessageTime,item.underTime)
        // Salutation, address and body are joined with no separator, so any spacing must already
        // be in the strings.
        holder.setText(R.id.tvMessageContent,item.salutation + item.address + item.body)
    }
}
