/*
 * Configures the to-do adapter with one item type, the item_text_inner layout, whose holders
 * DaiDealToDoHolderSetup sets up. outer lets row binding reach the list setup.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.ToDoDto

internal class DaiDealToDoAdapterSetup :
    (EfficientAdapter<ToDoDto>) -> Unit {
    val outer: DaiDealToDoListSetup

    constructor(outer: DaiDealToDoListSetup) {
        this.outer = outer
    }

    override fun invoke(adapter: EfficientAdapter<ToDoDto>) {
        adapter.addItem(R.layout.item_text_inner, DaiDealToDoHolderSetup(this))
    }
}
