/*
 * Binds PartyBuildingBean items into rows that show a title, a publish time, a cover image and a
 * study-status badge. convert sets the two text views and loads the cover, using ic_launcher as
 * both the placeholder and the error image. It then styles tvStudyState from readStatus.
 * LoadMoreModule adds the library's load-more support.
 */
package com.lorrero.android.safecompus.common.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.PartyBuildingBean

class NoticeAnnouncementAdapter(layoutResId: Int = R.layout.item_upload_release) :
    BaseQuickAdapter<PartyBuildingBean, BaseViewHolder>(layoutResId), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, partyBuildingBean: PartyBuildingBean) {
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvItemUpLoadReleaseTitle).text = partyBuildingBean.title
            findViewById<TextView>(R.id.tvItemUpLoadReleaseTime).text = partyBuildingBean.publishTime
            findViewById<ImageView>(R.id.ivItemUpLoadRelease).loadImage(
                App.instance.applicationContext,
                partyBuildingBean.cover,
                ImageOptions().apply {
                    placeholder = R.drawable.ic_launcher
                    error = R.drawable.ic_launcher
                })

            findViewById<TextView>(R.id.tvStudyState).apply {
                // A readStatus of 1 gets the has-read background and blue text. Any other non-null
                // value, such as 0 or 2, gets the no-read background and white text. When
                // readStatus is null, let skips the block and nothing is set, so a recycled row
                // keeps the badge background, text and color it last had.
                partyBuildingBean.readStatus?.let {
                    when (it) {
                        1 -> {
                            background =
                                App.instance.resources.getDrawable(R.drawable.bg_scxd_has_read)
                            text = "已学习"
                            setTextColor(Color.parseColor("#009FE8"))
                        }
                        else -> {
                            background =
                                App.instance.resources.getDrawable(R.drawable.bg_scxd_no_read)
                            text = "未学习"
                            setTextColor(Color.parseColor("#ffffff"))
                        }
                    }
                }
            }
        }
    }
}
