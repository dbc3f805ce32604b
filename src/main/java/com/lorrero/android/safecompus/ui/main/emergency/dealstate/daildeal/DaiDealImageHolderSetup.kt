/*
 * Attaches a DaiDealImageBinder to each view holder made for the image list. It hands the binder
 * the DSL so the binder can reach the row's item view at bind time.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import com.lzx.library.ViewHolderDsl
import com.lorrero.android.safecompus.model.bean.DaiDealBean

/**
 * 绑定多图ViewHolder
 */
internal class DaiDealImageHolderSetup(
    private val fragment: DaiDealFragment,
    private val dailDeal: DaiDealBean
) : (ViewHolderDsl<String>) -> Unit {
    override fun invoke(dsl: ViewHolderDsl<String>) {
        dsl.bindViewHolder(DaiDealImageBinder(fragment, dailDeal, dsl))
    }
}
