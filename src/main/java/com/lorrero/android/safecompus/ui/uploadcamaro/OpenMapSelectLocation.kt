/*
 * A function object taking an ImageView, so it can be passed as a click handler; each invocation
 * opens MapSelectLocationActivity through ActivityHelper, whatever view is given.
 */
package com.lorrero.android.safecompus.ui.uploadcamaro

import android.widget.ImageView
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ui.mapselectlocation.MapSelectLocationActivity

object OpenMapSelectLocation : (ImageView)->Unit{

    override fun invoke(p1: ImageView) {
        ActivityHelper.start(MapSelectLocationActivity::class.java)
    }

}
