/*
 * Backs a banner view whose pages are plain Int values. Each page inflates item_photo_view and
 * gets a PhotoViewHolder, and bindData receives the value, its position and the page count.
 */
package com.lorrero.android.safecompus.common.adapter

import android.view.View

import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.viewholder.PhotoViewHolder
import com.zhpan.bannerview.BaseBannerAdapter

class PhotoAdapter : BaseBannerAdapter<Int, PhotoViewHolder>() {
  override fun onBind(
    holder: PhotoViewHolder,
    data: Int,
    position: Int,
    pageSize: Int,
  ) {
    holder.bindData(data, position, pageSize)
  }

  override fun createViewHolder(
    itemView: View,
    viewType: Int,
  ): PhotoViewHolder = PhotoViewHolder(itemView)

  override fun getLayoutId(viewType: Int): Int {
    return R.layout.item_photo_view
  }
}
