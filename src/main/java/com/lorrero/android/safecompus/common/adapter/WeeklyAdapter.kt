/*
 * Renders NoticeBean rows for a paged list: LoadMoreModule adds load-more support to the adapter,
 * and convert picks a label and icon for each row from the item's numeric type. Types 0–4 and 6
 * get a fixed label, 5 and any other value put publishTime in the title view, and a null type
 * clears it. After the branch, the item's title is written into the tvNewsTime view. Every branch
 * calls loadImage with a null url, the application context and the same placeholder, differing
 * only in resId.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.NoticeBean

class WeeklyAdapter(layoutId:Int = R.layout.item_news) : BaseQuickAdapter<NoticeBean, BaseViewHolder>(layoutId),LoadMoreModule {

    /**
     * Called once per bound row; every branch sets the title text, so a reused view never keeps
     * the previous row's label.
     */
    override fun convert(holder: BaseViewHolder, item: NoticeBean) {
        when(item.type){
            // A missing type does not fall to else: it clears the title and shows the same icon as
            // type 4.
            null -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle).text=""
                // The image view is looked up as nullable, so a layout without ivNews just skips
                // the icon.
                holder.itemView.findViewById<ImageView?>(R.id.ivNews)?.let {
                    loadImage(url = null, iv = it,context = App.instance.applicationContext,resId = R.drawable.ic_wait_blue,options = ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle).text="隐患消息"
                holder.itemView.findViewById<ImageView?>(R.id.ivNews)?.let {
                    loadImage(url = null, iv = it,context = App.instance.applicationContext,resId = R.drawable.ic_yellow_gan,options = ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }
            1 -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle).text="事件消息"
                holder.itemView.findViewById<ImageView?>(R.id.ivNews)?.let {
                    loadImage(url = null, iv = it,context = App.instance.applicationContext,resId = R.drawable.ic_red_shijian,options = ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }
            0 -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle).text="应急消息"
                holder.itemView.findViewById<ImageView?>(R.id.ivNews)?.let {
                    loadImage(url = null, iv = it,context = App.instance.applicationContext,resId = R.drawable.ic_red_gan,options = ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }
            3 -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle).text="日常消息"
                holder.itemView.findViewById<ImageView?>(R.id.ivNews)?.let {
                    loadImage(url = null, iv = it,context = App.instance.applicationContext,resId = R.drawable.ic_readed_green,options = ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }
            // Uses the same icon as the null case, but with a fixed label instead of an empty one.
            4 -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle).text="通知消息"
                holder.itemView.findViewById<ImageView?>(R.id.ivNews)?.let {
                    loadImage(url = null, iv = it,context = App.instance.applicationContext,resId = R.drawable.ic_wait_blue,options = ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }

            6 -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle).text="预警消息"
                holder.itemView.findViewById<ImageView?>(R.id.ivNews)?.let {
                    loadImage(url = null, iv = it,context = App.instance.applicationContext,resId = R.drawable.ic_yj,options = ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }
            // Type 5 and the else branch are identical: the title view shows publishTime and the
            // icon is ic_wait_other, so a type of 7 renders exactly like 5.
            5 -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle).apply {
                    text=item.publishTime
                }
                holder.itemView.findViewById<ImageView?>(R.id.ivNews)?.let {
                    loadImage(url = null, iv = it,context = App.instance.applicationContext,resId = R.drawable.ic_wait_other,options = ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }
            else -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle).apply {
                    text=item.publishTime
                }
                holder.itemView.findViewById<ImageView?>(R.id.ivNews)?.let {
                    loadImage(url = null, iv = it,context = App.instance.applicationContext,resId = R.drawable.ic_wait_other,options = ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }
        }
        // Runs for every type, so for 5 or an unlisted type the title view carries the time and
        // this view carries the title text.
        holder.itemView.findViewById<TextView>(R.id.tvNewsTime).text=item.title
    }
}
