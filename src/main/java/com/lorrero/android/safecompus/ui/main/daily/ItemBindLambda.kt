package com.lorrero.android.safecompus.ui.main.daily

import com.lzx.library.ViewHolderCreator
import com.lzx.library.ViewHolderDsl
import com.lorrero.android.safecompus.model.bean.ToDoDto

/**
 * Binds one to-do of a section: outer is the list's RecycleSetupLambda (leading to DailyFragment),
 * holder the row type. The row is bound as DailyItemBinder does.
 */
@Suppress("UNCHECKED_CAST")
internal class ItemBindLambda<T : ToDoDto>(val outer: RecycleSetupLambda, val holder: ViewHolderDsl<T>) :
    (T?, Int, ViewHolderCreator<T>) -> Unit {
    override fun invoke(data: T?, position: Int, creator: ViewHolderCreator<T>) {
        // The outer chain ends at DailyFragment, whose outer returns itself. The casts are erased
        // at runtime, so they never throw here.
        DailyItemBinder(outer.outer.outer, holder as ViewHolderDsl<ToDoDto>)
            .invoke(data, position, creator as ViewHolderCreator<ToDoDto>)
    }
}
