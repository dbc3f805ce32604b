/*
 * Shows a list of image URL strings as rows of the report attachment layout. Each row has a single
 * ImageView, and the URL is loaded into it through the shared loadImage extension with its default
 * options.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.loadImage

class AcReportFjAdapter(layoutResId: Int = R.layout.item_accident_report_fj) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, imgUrl: String) {

        val ivFj = holder.getView<ImageView>(R.id.ivFj)
        ivFj.loadImage(imgUrl)

    }

}
