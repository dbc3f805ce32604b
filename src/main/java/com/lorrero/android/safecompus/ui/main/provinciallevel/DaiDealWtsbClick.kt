/*
 * Click handler that calls toWtsb with the deal's id on the view model of the owner reached four
 * outer links above the item setup.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import android.view.View
import com.lorrero.android.safecompus.model.bean.DaiDealBean

internal class DaiDealWtsbClick : View.OnClickListener {
    val outer: DaiDealItemSetup
    val dailDeal: DaiDealBean

    constructor(outer: DaiDealItemSetup, dailDeal: DaiDealBean) {
        this.outer = outer
        this.dailDeal = dailDeal
    }

    override fun onClick(v: View) {
        outer.outer.outer.outer.mViewModel.toWtsb(dailDeal.id)
    }
}
