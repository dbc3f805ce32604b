/*
 * Holds one timestamp shared by every caller in the app, so a click accepted on one screen also
 * blocks a fast click on any other screen.
 */
package com.lorrero.android.safecompus.utils

/**
 * App-wide fast click check.
 */
object ClickFastUtils {

    private const val MIN_DELAY_TIME = 500L
    private var lastClickTime = 0L

    /**
     * true within 500 ms of the last call (a double click); otherwise records the time and returns false.
     */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        val fast = now - lastClickTime < MIN_DELAY_TIME
        // Only an accepted click moves the mark, so repeated fast taps keep failing until 500 ms
        // after the last accepted one.
        if (!fast) {
            lastClickTime = now
        }
        return fast
    }
}
