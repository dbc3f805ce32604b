package com.lorrero.android.safecompus.ui.main.daily

import com.lzx.library.ViewHolderCreator
import com.lorrero.android.safecompus.model.bean.ToDoDto

/**
 * 板块内一条待办（item_text_inner）绑定时的作用域：outer 回到 DailyFragment，
 * item 是正在绑定的那一行（itemView 为该行视图）。
 */
class DailyInnerItemBlock(val outer: DailyFragment, val item: ViewHolderCreator<ToDoDto>)
