/*
 * Formats a completion ratio as a whole-number percent string.
 */
package com.lorrero.android.safecompus.utils

/**
 * Completion rate as a percent number (the caller appends "%").
 */
object BaiFengbiUtils {

    /**
     * done / total in whole percent; "0" when total is 0.
     */
    @JvmStatic
    fun getBaifb(done: Int, total: Int): String {
        if (total <= 0) return "0"
        // Rounds to the nearest whole number: 1 of 3 gives 33, and 2 of 3 gives 67.
        return Math.round(done * 100f / total).toString()
    }
}
