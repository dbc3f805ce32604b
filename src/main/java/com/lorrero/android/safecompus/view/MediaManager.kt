package com.lorrero.android.safecompus.view

/**
 * Voice message playback. Nothing in the app plays a voice message, so stopping one has nothing to do.
 */
object MediaManager {

    @JvmStatic
    fun reset() {}
}
