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
 * 跟随页面（LifecycleOwner 到 ON_DESTROY）或 ViewModel（onCleared）的协程作用域：
 * 协程在主线程上运行，作用域关闭时全部取消。
 */
class RxLifeScope : Closeable {

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** 在主线程上启动 [block]（`launch { }` 的写法），出错时只记日志。 */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = launch(block, null, null, null)

    /** `launch({ ... }) { t -> ... }` 的写法：尾随的 lambda 是 [onError]。 */
    fun launch(block: suspend CoroutineScope.() -> Unit, onError: (Throwable) -> Unit): Job =
        launch(block, onError, null, null)

    /**
     * 在主线程上启动 [block]：先调用 [onStart]；失败时调用 [onError]（被取消时不调用）；
     * 结束时（成功、失败或取消）总是调用 [onFinally]。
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
            // 被取消（页面销毁、ViewModel 清除）时不回调 onError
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

    /** 取消作用域内的所有协程。 */
    override fun close() {
        coroutineScope.cancel()
    }

    private companion object {
        const val TAG = "RxLifeScope"
    }
}

/** ViewModel 里的简写：`launch(...)` 等于 `rxLifeScope.launch(...)`。 */
fun ViewModel.launch(
    block: suspend CoroutineScope.() -> Unit,
    onError: ((Throwable) -> Unit)? = null,
    onStart: (() -> Unit)? = null,
    onFinally: (() -> Unit)? = null
): Job = rxLifeScope.launch(block, onError, onStart, onFinally)

/** 页面里的简写：`launch(...)` 等于 `rxLifeScope.launch(...)`。 */
fun LifecycleOwner.launch(
    block: suspend CoroutineScope.() -> Unit,
    onError: ((Throwable) -> Unit)? = null,
    onStart: (() -> Unit)? = null,
    onFinally: (() -> Unit)? = null
): Job = rxLifeScope.launch(block, onError, onStart, onFinally)
