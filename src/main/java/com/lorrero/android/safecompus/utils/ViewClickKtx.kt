/*
 * Wraps a click block in a listener that keeps its own last accepted time, so each view is
 * throttled separately. Calling clickWithTrigger again replaces the listener and starts its timing
 * afresh.
 */
package com.lorrero.android.safecompus.utils

import android.view.View

/**
 * Click guard: a click within [time] ms of the last one is ignored.
 * The last time is kept in the view's click listener.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    setOnClickListener(TriggerClickListener(time) {
        @Suppress("UNCHECKED_CAST")
        block(it as T)
    })
}

private class TriggerClickListener(
    private val delay: Long,
    private val action: (View) -> Unit
) : View.OnClickListener {

    private var lastTime = 0L

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // The first click always passes. A rejected click doesn't move the mark, so steady tapping
        // is blocked only until delay ms after the last accepted click.
        if (lastTime == 0L || now - lastTime >= delay) {
            lastTime = now
            action(v)
        }
    }
}
