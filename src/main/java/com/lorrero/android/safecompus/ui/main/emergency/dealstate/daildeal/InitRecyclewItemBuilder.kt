package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import com.lzx.library.ViewHolderDsl
import com.lorrero.android.safecompus.model.bean.DaiDealBean

internal class InitRecyclewItemBuilder(val owner: InitRecyclewAddItem) : (ViewHolderDsl<DaiDealBean>) -> Unit {
    override fun invoke(it: ViewHolderDsl<DaiDealBean>) {
        it.isForViewType(InitRecyclewViewTypeCheck())
        it.bindViewHolder(InitRecyclewBindHolder(this, it))
    }
}
