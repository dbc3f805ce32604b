/*
 * Click handler that opens DaiDealIncidentReportingActivity for the deal. The activity is started
 * from the owner reached four outer links above the item setup, and that owner's activity is the
 * Intent's context.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import android.content.Context
import android.content.Intent
import android.view.View
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal.daidealreport.DaiDealIncidentReportingActivity

/**
 * @description : 概述:上报待处理事件
 */
internal class DaiDealReportClick : View.OnClickListener {
    val outer: DaiDealItemSetup
    val dailDeal: DaiDealBean

    constructor(outer: DaiDealItemSetup, dailDeal: DaiDealBean) {
        this.outer = outer
        this.dailDeal = dailDeal
    }

    override fun onClick(v: View) {
        outer.outer.outer.outer.startActivity(
            Intent(
                outer.outer.outer.outer.activity as Context?,
                DaiDealIncidentReportingActivity::class.java
            ).apply {
                // The deal's reportEventId goes under "userupdata", and the type and state extras
                // are both fixed at 1.
                putExtra("userupdata", dailDeal.reportEventId)
                putExtra("userupdatatype", 1)
                putExtra("userupdataState", 1)
            })
    }
}
