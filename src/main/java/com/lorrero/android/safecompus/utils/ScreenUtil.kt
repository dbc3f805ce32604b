/*
 * Reads the current display width in pixels, which follows the screen orientation.
 */
package com.lorrero.android.safecompus.utils

import android.content.Context

/**
 * Screen width in pixels.
 */
fun getSreenWidth(context: Context): Int {
    return context.resources.displayMetrics.widthPixels
}
