/*
 * Opens RegionalInspectionActivity for a to-do that has a path. The pathId goes as roundId, the
 * to-do id as uploadCamaroId, plus a fixed typesix marker.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.ToDoDto
import com.lorrero.android.safecompus.ui.regionalinspection.RegionalInspectionActivity

class RegionalInspectionClickListener(private val innerData: ToDoDto) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val roundId = innerData.pathId
        // Without a pathId the tap is ignored and no screen opens.
        if (roundId != null) {
            ActivityHelper.start(
                RegionalInspectionActivity::class.java,
                mapOf(
                    "roundId" to roundId,
                    "uploadCamaroId" to innerData.id,
                    "typesix" to "typesix"
                )
            )
        }
    }

}
