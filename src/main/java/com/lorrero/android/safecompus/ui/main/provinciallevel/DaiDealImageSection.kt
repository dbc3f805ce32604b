/*
 * Sets up the deal's image recycler: it supplies the image list as data source and installs the
 * adapter setup. It keeps the item setup and the deal so image clicks can reach them.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import com.lzx.library.RecycleSetup
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import kotlin.jvm.internal.Ref

/**
 * @description : 概述:图片区域
 */
internal class DaiDealImageSection : (RecycleSetup<String>) -> Unit {
    val outer: DaiDealItemSetup
    val list: Ref.ObjectRef<MutableList<String>>
    val dailDeal: DaiDealBean

    constructor(outer: DaiDealItemSetup, list: Ref.ObjectRef<MutableList<String>>, dailDeal: DaiDealBean) {
        this.outer = outer
        this.list = list
        this.dailDeal = dailDeal
    }

    override fun invoke(setup: RecycleSetup<String>) {
        // The list is read from its holder at invoke time. An empty list leaves the data source
        // unset, but the adapter is still installed.
        if (list.element.size != 0) {
            setup.dataSource(list.element)
        }
        setup.adapter(
            DaiDealImageAdapterSetup(
                this
            )
        )
    }
}
