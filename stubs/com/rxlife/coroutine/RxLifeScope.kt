// Stand-in for rxlife-coroutine (com.rxlife.coroutine), which no registry here serves: only what the app calls.
package com.rxlife.coroutine

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.rxLifeScope
import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/**
 * A coroutine scope tied to a page (until ON_DESTROY) or a ViewModel (onCleared): coroutines run
 * on the main thread and are all cancelled when it closes.
 */
class RxLifeScope : Closeable {

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Starts [block] on the main thread (`launch { }`); errors are only logged. */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = launch(block, null, null, null)

    /** `launch({ ... }) { t -> ... }`: the trailing lambda is [onError]. */
    fun launch(block: suspend CoroutineScope.() -> Unit, onError: (Throwable) -> Unit): Job =
        launch(block, onError, null, null)

    /**
     * Starts [block] on the main thread after [onStart]; [onError] on failure (not on cancel);
     * [onFinally] always at the end.
     */
    fun launch(
        block: suspend CoroutineScope.() -> Unit,
        onError: ((Throwable) -> Unit)? = null,
        onStart: (() -> Unit)? = null,
        onFinally: (() -> Unit)? = null
    ): Job = coroutineScope.launch {
        try {
            onStart?.invoke()
            block()
        } catch (e: Throwable) {
            // No onError when cancelled (page destroyed, ViewModel cleared)
            if (e !is CancellationException && isActive) {
                if (onError != null) {
                    try {
                        onError(e)
                    } catch (inner: Throwable) {
                        Log.e(TAG, "onError 处理出错", inner)
                    }
                } else {
                    Log.e(TAG, "协程执行出错", e)
                }
            }
        } finally {
            onFinally?.invoke()
        }
    }

    /** Cancels all coroutines in the scope. */
    override fun close() {
        coroutineScope.cancel()
    }

    private companion object {
        const val TAG = "RxLifeScope"
    }
}

/** In a ViewModel, `launch(...)` is `rxLifeScope.launch(...)`. */
fun ViewModel.launch(
    block: suspend CoroutineScope.() -> Unit,
    onError: ((Throwable) -> Unit)? = null,
    onStart: (() -> Unit)? = null,
    onFinally: (() -> Unit)? = null
): Job = rxLifeScope.launch(block, onError, onStart, onFinally)

/** In a page, `launch(...)` is `rxLifeScope.launch(...)`. */
fun LifecycleOwner.launch(
    block: suspend CoroutineScope.() -> Unit,
    onError: ((Throwable) -> Unit)? = null,
    onStart: (() -> Unit)? = null,
    onFinally: (() -> Unit)? = null
): Job = rxLifeScope.launch(block, onError, onStart, onFinally)
