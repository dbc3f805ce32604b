package com.lorrero.android.safecompus.ext

import android.content.res.Resources

/**
 * dp to px, rounded.
 */
fun Number.dpToPxInt(): Int = (toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
