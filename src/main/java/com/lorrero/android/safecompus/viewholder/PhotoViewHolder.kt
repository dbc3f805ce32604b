package com.lorrero.android.safecompus.viewholder

import android.view.View
import android.widget.ImageView
import com.lorrero.android.safecompus.R
import com.zhpan.bannerview.BaseViewHolder

/**
 * A photo banner page: data is a drawable id shown in item_photo_view's photo_view.
 */
class PhotoViewHolder(itemView: View) : BaseViewHolder<Int>(itemView) {

    private val photoView: ImageView = itemView.findViewById<ImageView>(R.id.photo_view)!!

    override fun bindData(data: Int, position: Int, pageSize: Int) {
        photoView.setImageResource(data)
    }
}
