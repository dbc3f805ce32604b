/*
 * Each message picks one of three row layouts from its type and sender, and convert then fills the
 * row according to the body's class. The layout choice and the body check are separate. A row
 * whose body is neither kind therefore still gets its texts cleared, instead of showing a recycled
 * row's content. Avatars load through Glide as circles, with the default head image while loading
 * or on failure.
 */
package com.lorrero.android.safecompus.common.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.chat.Message
import com.lorrero.android.safecompus.model.bean.chat.MsgType
import com.lorrero.android.safecompus.model.bean.chat.SystemInforMsgBody
import com.lorrero.android.safecompus.model.bean.chat.TextMsgBody

/**
 * The emergency chat list: system messages centred; text messages on the right when senderId is "right" (own), else left.
 * Each shows the sender (name, department, time), avatar and text. mContext is unused (the views take the RecyclerView's).
 */
class ChatAdapter(mContext: Context, data: MutableList<Message>) :
    BaseQuickAdapter<Message, BaseViewHolder>(0, data) {

    /**
     * The system type is checked before the sender, so a system message is centred whatever its
     * senderId.
     */
    override fun getDefItemViewType(position: Int): Int {
        val message = data[position]
        return when {
            message.msgType == MsgType.SYSTEMINFOR -> TYPE_SYSTEM
            message.senderId == SEND_SIDE -> TYPE_SEND_TEXT
            else -> TYPE_RECEIVE_TEXT
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layout = when (viewType) {
            TYPE_SYSTEM -> R.layout.item_chat_system
            TYPE_SEND_TEXT -> R.layout.item_chat_send_text
            else -> R.layout.item_chat_receive_text
        }
        // createBaseViewHolder inflates the chosen layout into the parent.
        return createBaseViewHolder(parent, layout)
    }

    override fun convert(holder: BaseViewHolder, item: Message) {
        when (val body = item.body) {
            is SystemInforMsgBody -> holder.setText(R.id.tvChatSystem, body.message ?: "")
            is TextMsgBody -> {
                holder.setText(R.id.tvChatName, body.name ?: "")
                holder.setText(R.id.tvChatContent, body.message ?: "")
                val head = holder.getView<ImageView>(R.id.ivChatHead)
                // Glide.with(view) ties the request to the view's host. into() on a recycled view
                // replaces that view's earlier request, so a late avatar cannot land in the wrong
                // row.
                Glide.with(head)
                    .load(body.headImg)
                    .apply(
                        RequestOptions.circleCropTransform()
                            .placeholder(R.mipmap.ic_defoat_head)
                            .error(R.mipmap.ic_defoat_head)
                    )
                    .into(head)
            }
            else -> {
                // The body gives no hint of the layout here, so the row's view type decides which
                // text views exist to clear.
                if (getItemViewType(holder.layoutPosition) == TYPE_SYSTEM) {
                    holder.setText(R.id.tvChatSystem, "")
                } else {
                    holder.setText(R.id.tvChatName, "")
                    holder.setText(R.id.tvChatContent, "")
                }
            }
        }
    }

    companion object {
        private const val SEND_SIDE = "right"
        const val TYPE_SEND_TEXT = 1
        const val TYPE_RECEIVE_TEXT = 2
        const val TYPE_SYSTEM = 3
    }
}
