// Stand-in for rxlife-coroutine (its androidx.lifecycle.rxLifeScope extensions), which no registry here
// serves: only what the app calls.
package androidx.lifecycle

import com.rxlife.coroutine.RxLifeScope
import java.util.WeakHashMap

private const val RX_LIFE_SCOPE_KEY = "com.rxlife.coroutine.RxLifeScope"

/**
 * ViewModel 的协程作用域：ViewModel 清除（onCleared）时关闭，其中的协程全部取消。
 */
val ViewModel.rxLifeScope: RxLifeScope
    get() {
        val existing: RxLifeScope? = getTag(RX_LIFE_SCOPE_KEY)
        return existing ?: setTagIfAbsent(RX_LIFE_SCOPE_KEY, RxLifeScope())
    }

private val lifecycleScopes = WeakHashMap<Lifecycle, RxLifeScope>()

/**
 * 页面（Activity、Fragment 等）的协程作用域：生命周期到 ON_DESTROY 时关闭，其中的协程全部取消。
 * 页面已销毁时返回一个已关闭的作用域（launch 不再执行）。
 */
val LifecycleOwner.rxLifeScope: RxLifeScope
    get() {
        val lifecycle = lifecycle
        synchronized(lifecycleScopes) {
            lifecycleScopes[lifecycle]?.let { return it }
            val scope = RxLifeScope()
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                scope.close()
                return scope
            }
            lifecycleScopes[lifecycle] = scope
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.lifecycle.removeObserver(this)
                        synchronized(lifecycleScopes) { lifecycleScopes.remove(lifecycle) }
                        scope.close()
                    }
                }
            })
            return scope
        }
    }
