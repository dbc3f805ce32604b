package com.lorrero.android.safecompus.viewholder

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.lorrero.android.safecompus.R
import com.zhpan.bannerview.BaseViewHolder

/**
 * 轮播的一页：data 是图片资源 id，显示在 item_slide_mode 的 banner_image 里；roundCorner 大于 0 时按该半径（像素）切圆角。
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
