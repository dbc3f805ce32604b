/*
 * Both calls are inline with a reified T, so the value class passed to LiveEventBus comes from the
 * call site, and a plain lambda serves as the observer.
 */
package com.lorrero.android.safecompus.common.bus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * A thin wrapper of LiveEventBus: post and observe by key.
 */
object Bus {

    inline fun <reified T> post(key: String, value: T) {
        LiveEventBus.get(key, T::class.java).post(value)
    }

    inline fun <reified T> observe(key: String, owner: LifecycleOwner, crossinline observer: (T) -> Unit) {
        LiveEventBus.get(key, T::class.java).observe(owner, Observer { observer(it) })
    }
}
