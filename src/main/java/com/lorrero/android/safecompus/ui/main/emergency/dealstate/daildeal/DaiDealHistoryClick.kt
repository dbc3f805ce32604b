/*
 * Opens the event history screen for a deal when the view is clicked, passing the deal's backId as
 * the "eventId" extra.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import android.view.View
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import com.lorrero.android.safecompus.ui.eventhistory.EventHistoryActivity

internal class DaiDealHistoryClick(
    private val dailDeal: DaiDealBean?
) : View.OnClickListener {
    override fun onClick(it: View?) {
        ActivityHelper.start(
            EventHistoryActivity::class.java, mapOf(
                "eventId" to dailDeal!!.backId
            )
        )
    }
}
