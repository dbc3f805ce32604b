/*
 * Registers the pending-incident row layout on an EfficientAdapter and hands the row's view-type
 * check and binding to InitRecyclewItemBuilder, which reaches the fragment through this object.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.DaiDealBean

internal class InitRecyclewAddItem(val fragment: DaiDealFragment) : (EfficientAdapter<DaiDealBean>) -> Unit {
    override fun invoke(it: EfficientAdapter<DaiDealBean>) {
        it.addItem<DaiDealBean>(R.layout.item_daily_deal, InitRecyclewItemBuilder(this))
    }
}
