package com.lorrero.android.safecompus.ext

import android.content.res.Resources

/**
 * dp 转 px（取整）。
 */
fun Number.dpToPxInt(): Int = (toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
