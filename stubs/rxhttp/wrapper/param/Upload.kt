// Stand-in for RxHttp (rxhttp.wrapper.param.upload), which no registry here serves: only what the app calls.
package rxhttp.wrapper.param

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import rxhttp.wrapper.entity.Progress

/**
 * Reports form upload progress to [progress] once per percent, in [coroutine] (the main thread
 * in rxLifeScope), and 100 when the upload is written.
 */
fun RxHttpFormParam.upload(
    coroutine: CoroutineScope,
    progress: suspend (Progress) -> Unit
): RxHttpFormParam {
    param.progressListener = { p -> coroutine.launch { progress(p) } }
    return this
}
