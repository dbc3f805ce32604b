/*
 * Reacts to a loaded list of regional inspection tasks. A non-empty list opens the regional
 * inspection screen, while an empty one shows a toast saying there is no task to inspect.
 */
package com.lorrero.android.safecompus.ui.main.daily

import androidx.lifecycle.Observer
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.AllRegionalInspectionBean
import com.lorrero.android.safecompus.ui.regionalinspection.RegionalInspectionActivity

object RegionalInspectionObserver :Observer<List<AllRegionalInspectionBean>> {
    override fun onChanged(t: List<AllRegionalInspectionBean>) {
        // Only emptiness is checked; the list contents are not passed to the started activity.
        if (t.size != 0){
            ActivityHelper.start(RegionalInspectionActivity::class.java)
        }else{
            App.instance.showToast("暂无可巡查的任务！")
        }

    }
}
