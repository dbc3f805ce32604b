/*
 * Asks the view model to start the plan for this deal's id when the view is clicked.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import android.view.View
import com.lorrero.android.safecompus.model.bean.DaiDealBean

internal class DaiDealPlanClick(
    private val viewModel: DaiDealViewModel,
    private val dailDeal: DaiDealBean
) : View.OnClickListener {
    override fun onClick(it: View?) {
        viewModel.toStartplan(dailDeal.id)
    }
}
