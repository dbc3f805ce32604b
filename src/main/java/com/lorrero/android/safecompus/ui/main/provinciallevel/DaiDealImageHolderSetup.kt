/*
 * Registers a DaiDealImageHolderBinder as the bind callback for image holders, handing it this
 * setup and the DSL so it can reach the item view.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import com.lzx.library.ViewHolderDsl

/**
 * @description : 概述:图片条目
 */
internal class DaiDealImageHolderSetup :
    (ViewHolderDsl<String>) -> Unit {
    val outer: DaiDealImageAdapterSetup

    constructor(outer: DaiDealImageAdapterSetup) {
        this.outer = outer
    }

    override fun invoke(dsl: ViewHolderDsl<String>) {
        dsl.bindViewHolder(
            DaiDealImageHolderBinder(
                this, dsl
            )
        )
    }
}
