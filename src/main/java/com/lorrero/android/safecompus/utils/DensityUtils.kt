/*
 * Converts dp to pixels by the screen density, rounded: 10 dp at density 2.75 gives 28.
 */
package com.lorrero.android.safecompus.utils

import android.content.Context

/**
 * dp to px.
 */
object DensityUtils {

    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
