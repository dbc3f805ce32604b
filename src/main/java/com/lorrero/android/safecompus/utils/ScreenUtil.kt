package com.lorrero.android.safecompus.utils

import android.content.Context

/**
 * 屏幕宽度（像素）。
 */
fun getSreenWidth(context: Context): Int {
    return context.resources.displayMetrics.widthPixels
}

/**
 * 屏幕高度（像素）。
 */
fun getSreenHeight(context: Context): Int {
    return context.resources.displayMetrics.heightPixels
}
