/*
 * Stateless singleton click handler that opens MyWorksActivity through ActivityHelper.start; the
 * nullable view argument is never read, so one instance serves any view.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import android.view.View
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ui.emergencyprocess.myworks.MyWorksActivity

object MyWorksClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ActivityHelper.start(MyWorksActivity::class.java)
    }
}
