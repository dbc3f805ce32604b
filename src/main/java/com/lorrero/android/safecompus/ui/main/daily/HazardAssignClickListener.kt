/*
 * Opens the hazard assignment popup for a daily block. It builds a HazardAssignmentDiolog for the
 * block's eventId on the hosting activity and shows it through XPopup with the soft keyboard kept
 * closed.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import com.lxj.xpopup.XPopup
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.model.bean.DailySixTData
import com.lorrero.android.safecompus.view.HazardAssignmentDiolog

class HazardAssignClickListener(private val outer: DailyItemBlock, private val dailySixTData: DailySixTData) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        // The dialog is null when the block has no item.
        val hazardAssignmentDiolog = outer.item?.let {
            HazardAssignmentDiolog(
                outer.outer.outer.outer.activity as BaseActivity,
                dailySixTData.eventId
            )
        }
        outer.outer.outer.outer.show = XPopup.Builder(outer.outer.outer.outer.activity)
            .autoOpenSoftInput(false).asCustom(hazardAssignmentDiolog).show()
    }

}
