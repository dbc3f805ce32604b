/*
 * A stateless click listener that opens UploadCamaroActivity through ActivityHelper with no
 * extras, whichever view was clicked.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import android.view.View
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ui.uploadcamaro.UploadCamaroActivity

object UploadCamaroClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        ActivityHelper.start(UploadCamaroActivity::class.java)
    }

}
