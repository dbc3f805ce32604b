/*
 * Binds NoticeBean items into list rows, choosing each row's headline text and icon from the
 * item's numeric type. Each bind sets tvNewsTitle to a fixed label or to the publish time, and
 * loads a type-specific drawable into ivNews. It then writes the item's title into tvNewsTime.
 * Every branch uses the same ic_defoat_head placeholder. The adapter keeps no state of its own, so
 * rebinding a recycled row rewrites both text views.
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

/**
 * The default layout is item_news, and LoadMoreModule mixes in the library's load-more support.
 */
class NewsAdapter(layoutResId: Int = R.layout.item_news) :
    BaseQuickAdapter<NoticeBean, BaseViewHolder>(layoutResId), LoadMoreModule {
    /**
     * The when covers null, 0 to 6 and everything else, and the branches differ only in headline
     * text and drawable. The title binding after the when runs for every item.
     */
    override fun convert(holder: BaseViewHolder, item: NoticeBean) {
        when (item.type) {
            // A missing type blanks the headline and shows ic_wait_blue, the same drawable as type
            // 4, so null and type 4 rows differ only in their text.
            null -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle)
                    .run { text = "" }
                // The safe call skips image loading when the row has no ivNews view, whereas the
                // TextView lookups are used without a null check and so must exist in the layout.
                holder.itemView.findViewById<ImageView>(R.id.ivNews)?.run {
                    this.loadImage(
                        App.instance.applicationContext,
                        R.drawable.ic_wait_blue,
                        ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }
            // Types 0 to 4 and 6 each put a fixed label in the headline; only type 5 and unknown
            // types show data taken from the item.
            0 -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle)
                    .run { text = "应急消息" }
                holder.itemView.findViewById<ImageView>(R.id.ivNews)?.run {
                    this.loadImage(
                        App.instance.applicationContext,
                        R.drawable.ic_red_gan,
                        ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }
            1 -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle)
                    .run { text = "事件消息" }
                holder.itemView.findViewById<ImageView>(R.id.ivNews)?.run {
                    this.loadImage(
                        App.instance.applicationContext,
                        R.drawable.ic_red_shijian,
                        ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle)
                    .run { text = "隐患消息" }
                holder.itemView.findViewById<ImageView>(R.id.ivNews)?.run {
                    this.loadImage(
                        App.instance.applicationContext,
                        R.drawable.ic_yellow_gan,
                        ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }
            3 -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle)
                    .run { text = "日常消息" }
                holder.itemView.findViewById<ImageView>(R.id.ivNews)?.run {
                    this.loadImage(
                        App.instance.applicationContext,
                        R.drawable.ic_readed_green,
                        ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }
            4 -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle)
                    .run { text = "通知消息" }
                holder.itemView.findViewById<ImageView>(R.id.ivNews)?.run {
                    this.loadImage(
                        App.instance.applicationContext,
                        R.drawable.ic_wait_blue,
                        ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }
            // Type 5 shows publishTime with ic_wait_other, exactly like the else branch, so for
            // example type 5 and type 9 render identically.
            5 -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle)
                    .run { text = item.publishTime }
                holder.itemView.findViewById<ImageView>(R.id.ivNews)?.run {
                    this.loadImage(
                        App.instance.applicationContext,
                        R.drawable.ic_wait_other,
                        ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }
            6 -> {
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle)
                    .run { text = "预警消息" }
                holder.itemView.findViewById<ImageView>(R.id.ivNews)?.run {
                    this.loadImage(
                        App.instance.applicationContext, R.drawable.ic_yj, ImageOptions().apply {
                            placeholder = R.mipmap.ic_defoat_head
                        })
                }
            }
            else -> {
                // Any type outside null and 0 to 6, such as 7 or -1, lands here and uses
                // publishTime as the headline.
                holder.itemView.findViewById<TextView>(R.id.tvNewsTitle)
                    .run { text = item.publishTime }
                holder.itemView.findViewById<ImageView>(R.id.ivNews)?.run {
                    this.loadImage(
                        App.instance.applicationContext,
                        R.drawable.ic_wait_other,
                        ImageOptions().apply { placeholder = R.mipmap.ic_defoat_head })
                }
            }
        }


        // tvNewsTime receives the item's title, not its time, for every type; the publish time
        // appears only in the headline, and only for type 5 or unknown types.
        holder.itemView.findViewById<TextView>(R.id.tvNewsTime).run {
            text = item.title
        }
    }
}
