/*
 * Configures the image adapter with one item type, the item_daideal_img layout, whose holders
 * DaiDealImageHolderSetup builds. It keeps the image section as outer so image clicks can reach
 * the deal.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lorrero.android.safecompus.R

/**
 * @description : 概述:图片条目
 */
internal class DaiDealImageAdapterSetup :
    (EfficientAdapter<String>) -> Unit {
    val outer: DaiDealImageSection

    constructor(outer: DaiDealImageSection) {
        this.outer = outer
    }

    override fun invoke(adapter: EfficientAdapter<String>) {
        adapter.addItem(R.layout.item_daideal_img, DaiDealImageHolderSetup(this))
    }
}
