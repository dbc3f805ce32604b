package com.lorrero.android.safecompus.viewholder

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.lorrero.android.safecompus.R
import com.zhpan.bannerview.BaseViewHolder

/**
 * A banner page: data is a drawable id shown in item_slide_mode's banner_image; roundCorner > 0 rounds it (pixels).
 */
class ImageResourceViewHolder(itemView: View, private val roundCorner: Int) :
    BaseViewHolder<Int>(itemView) {

    private val imageView: ImageView = itemView.findViewById<ImageView>(R.id.banner_image)!!

    init {
        if (roundCorner > 0) {
            imageView.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, roundCorner.toFloat())
                }
            }
            imageView.clipToOutline = true
        }
    }

    override fun bindData(data: Int, position: Int, pageSize: Int) {
        imageView.setImageResource(data)
    }
}
