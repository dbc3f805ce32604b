/*
 * Stateless singleton click handler: any click, whatever the view, opens EmergencyContactActivity
 * through ActivityHelper.start, so one instance can serve many views.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import android.view.View
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ui.emergencyprocess.emergencycontact.EmergencyContactActivity

object EmergencyContactClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        ActivityHelper.start(EmergencyContactActivity::class.java)
    }
}
