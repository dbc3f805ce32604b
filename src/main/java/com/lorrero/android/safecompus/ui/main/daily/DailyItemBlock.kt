package com.lorrero.android.safecompus.ui.main.daily

import com.lzx.library.ViewHolderCreator
import com.lorrero.android.safecompus.model.bean.DailySixTData

/**
 * Scope of binding one section of the daily home (item_text_outer): outer leads to DailyFragment,
 * item is the row being bound (itemView its view).
 */
class DailyItemBlock(val outer: DailyFragment, val item: ViewHolderCreator<DailySixTData>)
