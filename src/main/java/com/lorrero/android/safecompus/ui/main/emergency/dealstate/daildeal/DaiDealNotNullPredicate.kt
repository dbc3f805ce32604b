/*
 * Matches a view type for any non-null DaiDealBean, regardless of its position.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import com.lorrero.android.safecompus.model.bean.DaiDealBean

/**
 * 仅当条目不为空时匹配该视图类型
 */
internal object DaiDealNotNullPredicate : (DaiDealBean?, Int) -> Boolean {

    override fun invoke(task: DaiDealBean?, position: Int): Boolean = task != null
}
