// Stand-in for rxlife-coroutine (its androidx.lifecycle.rxLifeScope extensions), which no registry here
// serves: only what the app calls.
package androidx.lifecycle

import com.rxlife.coroutine.RxLifeScope
import java.util.WeakHashMap

private const val RX_LIFE_SCOPE_KEY = "com.rxlife.coroutine.RxLifeScope"

/**
 * The ViewModel's coroutine scope, closed (its coroutines cancelled) on onCleared.
 */
val ViewModel.rxLifeScope: RxLifeScope
    get() {
        val existing: RxLifeScope? = getTag(RX_LIFE_SCOPE_KEY)
        return existing ?: setTagIfAbsent(RX_LIFE_SCOPE_KEY, RxLifeScope())
    }

private val lifecycleScopes = WeakHashMap<Lifecycle, RxLifeScope>()

/**
 * A page's (Activity, Fragment...) coroutine scope, closed on ON_DESTROY. A destroyed page gets
 * a closed scope (launch does nothing).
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
