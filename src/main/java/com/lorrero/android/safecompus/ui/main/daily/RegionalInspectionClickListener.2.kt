package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.ToDoDto
import com.lorrero.android.safecompus.ui.regionalinspection.RegionalInspectionActivity

class RegionalInspectionClickListener(val innerData : ToDoDto) : View.OnClickListener {
        override fun onClick(v: View?) {
            // With no pathId there is no round to open, so a tap does nothing and gives no
            // feedback.
            if (innerData.pathId != null) {
                ActivityHelper.start(
                    RegionalInspectionActivity::class.java,
                    mapOf("roundId" to innerData.pathId,
                        "uploadCamaroId" to innerData.id, "typesix" to "typesix"))
            }
        }
    }
