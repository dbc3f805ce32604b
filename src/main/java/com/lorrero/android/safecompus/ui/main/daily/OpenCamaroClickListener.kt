/*
 * Opens OnlyCamaroActivity for one to-do item when its view is tapped.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.ToDoDto
import com.lorrero.android.safecompus.ui.onlycamaro.OnlyCamaroActivity

internal class OpenCamaroClickListener(val innerData:ToDoDto) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The item id is the only extra, under uploadCamaroId, so this listener needs no parent
        // reference.
        ActivityHelper.start(OnlyCamaroActivity::class.java, mapOf<String, Any?>("uploadCamaroId" to innerData.id))
    }
}
