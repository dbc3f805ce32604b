package com.lorrero.android.safecompus.ui.main.daily

import com.lzx.library.ViewHolderCreator
import com.lorrero.android.safecompus.model.bean.ToDoDto

/**
 * Scope of binding one to-do of a section (item_text_inner): outer leads to DailyFragment,
 * item is the row being bound (itemView its view).
 */
class DailyInnerItemBlock(val outer: DailyFragment, val item: ViewHolderCreator<ToDoDto>)
