/*
 * Stateless singleton click handler that opens SendEmergencyNewsActivity through
 * ActivityHelper.start; the nullable clicked view is ignored, so one instance serves any view.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import android.view.View
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ui.sendemergencynews.SendEmergencyNewsActivity

object SendNewsClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ActivityHelper.start(SendEmergencyNewsActivity::class.java)
    }
}
