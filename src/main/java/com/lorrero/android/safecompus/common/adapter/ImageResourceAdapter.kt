/*
 * Feeds Int items to a banner view. Each page inflates item_slide_mode, and binding is left to
 * ImageResourceViewHolder, which receives the item, its position and the page count.
 */
package com.lorrero.android.safecompus.common.adapter

import android.view.View
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.viewholder.ImageResourceViewHolder
import com.zhpan.bannerview.BaseBannerAdapter

class ImageResourceAdapter:
    BaseBannerAdapter<Int, ImageResourceViewHolder>() {
    /**
     * This value is passed to every view holder on creation. Nothing in this class changes it from
     * 0.
     */
    private var roundCorner: Int = 0

    override fun onBind(holder: ImageResourceViewHolder, data: Int, position: Int, pageSize: Int) {
        holder.bindData(data, position, pageSize)
    }

    override fun createViewHolder(itemView: View, viewType: Int): ImageResourceViewHolder {
        return ImageResourceViewHolder(itemView, roundCorner)
    }

    override fun getLayoutId(viewType: Int): Int=  R.layout.item_slide_mode

}
