/*
 * Binds published articles to list rows with title, publish time, cover image and a study-status
 * badge. It also implements LoadMoreModule, so the list can page in more items. The cover loads
 * through the project's loadImage helper, with the launcher icon as both placeholder and error
 * image.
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

class DocumentReleaseAdapter(layoutResId: Int = R.layout.item_upload_release) : BaseQuickAdapter<PartyBuildingBean, BaseViewHolder>(layoutResId),
    LoadMoreModule{
    override fun convert(holder: BaseViewHolder, partyBuildingBean: PartyBuildingBean) {
        val tvTitile = holder.itemView.findViewById<TextView>(R.id.tvItemUpLoadReleaseTitle)
        val tvTime = holder.itemView.findViewById<TextView>(R.id.tvItemUpLoadReleaseTime)
        val tvState = holder.itemView.findViewById<TextView>(R.id.tvStudyState)
        tvTitile.text = partyBuildingBean.title
        tvTime.text = partyBuildingBean.publishTime

        val ivItemUpLoadRelease =holder.itemView.findViewById<ImageView>(R.id.ivItemUpLoadRelease)
        // The application context is used instead of the row's own context, so the load is not
        // tied to an activity.
        ivItemUpLoadRelease.loadImage(null, null, App.instance.applicationContext,
            partyBuildingBean.cover, ImageOptions().apply {
                placeholder = R.mipmap.ic_launcher
                error = R.mipmap.ic_launcher
            })

        // Status 1 gives a blue-text "studied" badge, and any other non-null value gives a
        // white-text "not studied" badge. A null status leaves the badge as a recycled row last
        // set it.
        if (partyBuildingBean.readStatus !=null){
            if (partyBuildingBean.readStatus == 1){
                tvState.setBackgroundDrawable(App.instance.resources.getDrawable(R.drawable.bg_scxd_has_read))
                tvState.text = "已学习"
                tvState.setTextColor(Color.parseColor("#009FE8"))
            }else{
                tvState.setBackgroundDrawable(App.instance.resources.getDrawable(R.drawable.bg_scxd_no_read))
                tvState.text = "未学习"
                tvState.setTextColor(Color.parseColor("#ffffff"))
            }
        }


    }
}
