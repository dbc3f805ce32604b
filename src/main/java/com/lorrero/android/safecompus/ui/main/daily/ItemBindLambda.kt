package com.lorrero.android.safecompus.ui.main.daily

import com.lzx.library.ViewHolderCreator
import com.lzx.library.ViewHolderDsl
import com.lorrero.android.safecompus.model.bean.ToDoDto

/**
 * 板块内一条待办的绑定：outer 是建这份列表的 RecycleSetupLambda（经它回到 DailyFragment），
 * holder 是该条目类型。按 DailyItemBinder 的规则绑定这一行。
 */
@Suppress("UNCHECKED_CAST")
internal class ItemBindLambda<T : ToDoDto>(val outer: RecycleSetupLambda, val holder: ViewHolderDsl<T>) :
    (T?, Int, ViewHolderCreator<T>) -> Unit {
    override fun invoke(data: T?, position: Int, creator: ViewHolderCreator<T>) {
        DailyItemBinder(outer.outer.outer, holder as ViewHolderDsl<ToDoDto>)
            .invoke(data, position, creator as ViewHolderCreator<ToDoDto>)
    }
}
