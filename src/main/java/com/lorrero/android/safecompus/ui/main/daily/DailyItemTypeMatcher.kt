/*
 * Row-type matcher for the daily home's sections. It accepts any non-null section, whatever its
 * position.
 */
package com.lorrero.android.safecompus.ui.main.daily

import com.lorrero.android.safecompus.model.bean.DailySixTData

/**
 * The daily home's sections have one row type (item_text_outer), used for every non-null section.
 */
object DailyItemTypeMatcher : (DailySixTData?, Int) -> Boolean {
    override fun invoke(data: DailySixTData?, position: Int): Boolean {
        return data != null
    }
}
