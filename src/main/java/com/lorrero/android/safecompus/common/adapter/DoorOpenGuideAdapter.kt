/*
 * Shows each door-opening guide entry as a name and an icon. The icon is loaded through the
 * project's loadImage helper, with the default head image as placeholder.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.DoorOpenGuideBean
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage

class DoorOpenGuideAdapter(layoutResId: Int = R.layout.item_door_open_guide) : BaseQuickAdapter<DoorOpenGuideBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: DoorOpenGuideBean) {
        holder.setText(R.id.tvDoorOpenGuideName,item.name)

        val ivtvDoorOpenGuideName = holder.itemView.findViewById<ImageView>(R.id.ivtvDoorOpenGuideUrl)
        // If the layout lacks this view, the ?.apply call skips the icon load instead of throwing.
        ivtvDoorOpenGuideName?.apply {
            loadImage(
                null,
                null,
                App.instance.applicationContext,
                item.icon+"?x-oss-process=image/resize,h_25,m_lfit",
                ImageOptions().apply { placeholder =R.mipmap.ic_defoat_head }
            )
        }
    }

}
