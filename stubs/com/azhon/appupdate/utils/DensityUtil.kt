// Stand-in for AppUpdate (com.azhon.appupdate), which no registry here serves: dp to pixels from the display density.
package com.azhon.appupdate.utils

import android.content.Context

object DensityUtil {
    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Float = dpValue * context.resources.displayMetrics.density
}
