/*
 * Supplies image pages to the banner library. onCreateHolder builds a full-size, centre-cropped
 * ImageView in code, with rounded corners on API 21 and up, and onBindView loads each Banner's
 * imageUrl into it with Glide.
 */
package com.lorrero.android.safecompus.common.adapter

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lorrero.android.safecompus.model.bean.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class BannerImageAdapter constructor(bannerList: MutableList<Banner>) : BannerAdapter<Banner, BannerImageAdapter.ImageHolder>(bannerList) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        // The parent is treated as non-null; a null parent throws here.
        val context = parent!!.context
        val imageView = ImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        if (Build.VERSION.SDK_INT >= 21) {
            BannerUtils.setBannerRound(imageView, 20.0f)
        }
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder?, data: Banner?, position: Int, size: Int) {
        // The request is tied to the item view, so Glide can cancel it when that view is recycled
        // or detached.
        Glide.with(holder!!.itemView)
            .load(data!!.imageUrl)
            .into(holder.imageView)
    }

    class ImageHolder(view: View) :RecyclerView.ViewHolder(view) {
        /**
         * This cast holds because onCreateHolder passes the ImageView itself as the holder's view.
         */
        var imageView: ImageView = view as ImageView
    }
}
