/*
 * A predicate that accepts every non-null DaiDealBean whatever its position, and rejects only null
 * entries.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import com.lorrero.android.safecompus.model.bean.DaiDealBean

object DaiDealBeanPresentFilter : (DaiDealBean?, Int) -> Boolean {
    override fun invoke(bean: DaiDealBean?, position: Int): Boolean {
        return bean != null
    }

}
