/*
 * Click handler that opens EventHistoryActivity through ActivityHelper, passing the deal's backId
 * as the "eventId" extra.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import android.view.View
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import com.lorrero.android.safecompus.ui.eventhistory.EventHistoryActivity

/**
 * @description : 概述:跳转历史应急
 */
internal class DaiDealEventHistoryClick : View.OnClickListener {
    val dailDeal: DaiDealBean?

    constructor(dailDeal: DaiDealBean?) {
        this.dailDeal = dailDeal
    }

    override fun onClick(v: View) {
        // dailDeal may be null at construction but must be non-null by click time, since !! is
        // applied.
        ActivityHelper.start(
            EventHistoryActivity::class.java,
            mapOf("eventId" to dailDeal!!.backId)
        )
    }
}
