/*
 * Shows a list of images, where each item is a string passed straight to the project's loadImage
 * extension for the row's image view.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.loadImage

class DetailsFjAdapter(layoutResId: Int = R.layout.item_detail_fj)  :BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, string: String) {
        holder.itemView.findViewById<ImageView>(R.id.fiv).loadImage(string)
    }


}
