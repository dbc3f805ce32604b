package com.lorrero.android.safecompus.viewholder

import android.view.View
import android.widget.ImageView
import com.lorrero.android.safecompus.R
import com.zhpan.bannerview.BaseViewHolder

/**
 * 图片轮播的一页：data 是图片资源 id，显示在 item_photo_view 的 photo_view 里。
 */
class PhotoViewHolder(itemView: View) : BaseViewHolder<Int>(itemView) {

    private val photoView: ImageView = itemView.findViewById<ImageView>(R.id.photo_view)!!

    override fun bindData(data: Int, position: Int, pageSize: Int) {
        photoView.setImageResource(data)
    }
}
