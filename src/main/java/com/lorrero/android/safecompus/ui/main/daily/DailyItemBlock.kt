package com.lorrero.android.safecompus.ui.main.daily

import com.lzx.library.ViewHolderCreator
import com.lorrero.android.safecompus.model.bean.DailySixTData

/**
 * 日常首页一个板块（item_text_outer）绑定时的作用域：outer 回到 DailyFragment，
 * item 是正在绑定的那一行（itemView 为该行视图）。
 */
class DailyItemBlock(val outer: DailyFragment, val item: ViewHolderCreator<DailySixTData>)
