/*
 * Opens the incident reporting screen for this deal when the view is clicked, passing the deal's
 * reportEventId.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import android.content.Intent
import android.view.View
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal.daidealreport.DaiDealIncidentReportingActivity

internal class DaiDealReportClick(
    private val fragment: DaiDealFragment,
    private val dailDeal: DaiDealBean
) : View.OnClickListener {
    override fun onClick(it: View?) {
        val intent = Intent(fragment.activity, DaiDealIncidentReportingActivity::class.java);
        // Three extras are sent: the report event id under "userupdata", and the type and state
        // values, both fixed at 1 here.
        intent.putExtra("userupdata", dailDeal.reportEventId);
        intent.putExtra("userupdatatype", 1);
        intent.putExtra("userupdataState", 1);
        fragment.startActivity(intent);
    }
}
