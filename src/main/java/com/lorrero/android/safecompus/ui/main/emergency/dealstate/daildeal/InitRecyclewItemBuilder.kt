package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import com.lzx.library.ViewHolderDsl
import com.lorrero.android.safecompus.model.bean.DaiDealBean

internal class InitRecyclewItemBuilder(val owner: InitRecyclewAddItem) : (ViewHolderDsl<DaiDealBean>) -> Unit {
    /** 承载列表的 fragment，条目绑定（DaiDealItemBinder）由此取得。 */
    val fragment: DaiDealFragment
        get() = owner.fragment

    override fun invoke(it: ViewHolderDsl<DaiDealBean>) {
        it.isForViewType(DaiDealNotNullPredicate)
        it.bindViewHolder(DaiDealItemBinder(this, it))
    }
}
