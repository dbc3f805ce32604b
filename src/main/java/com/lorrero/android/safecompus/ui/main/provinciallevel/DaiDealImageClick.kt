/*
 * Click handler on an image cell that opens ImagePreview over the deal's whole image list.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import android.view.View
import cc.shinichi.library.ImagePreview

/**
 * @description : 概述:图片查看器
 */
internal class DaiDealImageClick : View.OnClickListener {
    val outer: DaiDealImageHolderBinder

    constructor(outer: DaiDealImageHolderBinder) {
        this.outer = outer
    }

    override fun onClick(v: View) {
        // The deal comes from DaiDealImageSection four outer links up, and null images make the
        // click do nothing. The preview's context is the activity required from the owner reached
        // further up that chain.
        if (outer.outer.outer.outer.dailDeal.images != null) {
            ImagePreview.getInstance().setContext(
                outer.outer.outer.outer
                    .outer.outer.outer.outer.requireActivity()
            ).setImageList(outer.outer.outer.outer.dailDeal.images!!)
                .start()
        }
    }
}
