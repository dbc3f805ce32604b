/*
 * Click handler that calls toStartplan with the deal's id on the view model of the owner reached
 * four outer links above the item setup.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import android.view.View
import com.lorrero.android.safecompus.model.bean.DaiDealBean

/**
 * @description : 概述:立即开启预案
 */
internal class DaiDealStartPlanClick : View.OnClickListener {
    val outer: DaiDealItemSetup
    val dailDeal: DaiDealBean

    constructor(outer: DaiDealItemSetup, dailDeal: DaiDealBean) {
        this.outer = outer
        this.dailDeal = dailDeal
    }

    override fun onClick(v: View) {
        outer.outer.outer.outer.mViewModel.toStartplan(dailDeal.id)
    }
}
