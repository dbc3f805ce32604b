package com.lorrero.android.safecompus.ui.main.daily

import com.lorrero.android.safecompus.model.bean.DailySixTData

/**
 * 日常首页的板块只有一种条目（item_text_outer），凡不为空的板块都用它；位置不参与判断。
 */
object DailyItemTypeMatcher : (DailySixTData?, Int) -> Boolean {
    override fun invoke(data: DailySixTData?, position: Int): Boolean {
        return data != null
    }
}
