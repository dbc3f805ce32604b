/*
 * Configures the list's single row type. DaiDealNotNullPredicate decides which items use it, and
 * DaiDealItemBinder binds them. The binder receives this builder, which exposes the owner's
 * fragment, and the holder DSL.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import com.lzx.library.ViewHolderDsl
import com.lorrero.android.safecompus.model.bean.DaiDealBean

internal class InitRecyclewItemBuilder(val owner: InitRecyclewAddItem) : (ViewHolderDsl<DaiDealBean>) -> Unit {
    /** The list's fragment, where the row binding (DaiDealItemBinder) comes from. */
    val fragment: DaiDealFragment
        get() = owner.fragment

    override fun invoke(it: ViewHolderDsl<DaiDealBean>) {
        it.isForViewType(DaiDealNotNullPredicate)
        it.bindViewHolder(DaiDealItemBinder(this, it))
    }
}
