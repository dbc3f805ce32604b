/*
 * Fills each item_upload_release row from a PartyBuildingBean: the title and publish time go into
 * text views, the cover URL is loaded into the image view, and the study-state badge is styled
 * from readStatus. The launcher icon serves as both the placeholder and the error image. The
 * adapter also mixes in the library's LoadMoreModule, so the list it backs can ask for further
 * pages.
 */
package com.lorrero.android.safecompus.common.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.PartyBuildingBean
import kotlinx.android.synthetic.main.item_upload_release.view.*

class PartBuildingAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.item_upload_release) :
    BaseQuickAdapter<PartyBuildingBean, BaseViewHolder>(layoutResId), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, partyBuildingBean: PartyBuildingBean) {
        holder.itemView.tvItemUpLoadReleaseTitle.text = partyBuildingBean.title
        holder.itemView.tvItemUpLoadReleaseTime.text = partyBuildingBean.publishTime
        // The image load is given the application context from App.instance rather than the row's
        // own context.
        holder.itemView.ivItemUpLoadRelease.loadImage(
            context = App.instance.applicationContext,
            url = partyBuildingBean.cover,
            imageOptions = ImageOptions().apply {
                placeholder = R.drawable.ic_launcher
                error = R.drawable.ic_launcher
            })
        holder.itemView.tvStudyState.run {
            // Only the value 1 counts as studied; any other non-null value, such as 0 or 2, falls
            // to the not-studied branch with white text.
            when (partyBuildingBean.readStatus){
                // no read status: leave the view as it is
                null ->{}
                1 ->{
                    setBackgroundDrawable(App.instance.resources.getDrawable(R.drawable.bg_scxd_has_read))
                    text = "已学习"
                    setTextColor(Color.parseColor("#009FE8"))
                }
                else ->{
                    setBackgroundDrawable(App.instance.resources.getDrawable(R.drawable.bg_scxd_no_read))
                    text = "未学习"
                    setTextColor(Color.parseColor("#ffffff"))
                }

            }
        }
    }
}
