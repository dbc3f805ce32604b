/*
 * Opens OnlyCamaroActivity for the clicked to-do through ActivityHelper.start. The item's id is
 * passed under the key uploadCamaroId, and nothing else is kept.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.ToDoDto
import com.lorrero.android.safecompus.ui.onlycamaro.OnlyCamaroActivity

class OnlyCamaroClickListener(val innerData : ToDoDto) : View.OnClickListener {
        override fun onClick(v: View?) {
            ActivityHelper.start(OnlyCamaroActivity::class.java,
                mapOf("uploadCamaroId" to innerData.id))
        }
    }
