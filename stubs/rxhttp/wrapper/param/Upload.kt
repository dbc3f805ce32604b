// Stand-in for RxHttp (rxhttp.wrapper.param.upload), which no registry here serves: only what the app calls.
package rxhttp.wrapper.param

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import rxhttp.wrapper.entity.Progress

/**
 * 监听表单上传的进度：每个百分点在 [coroutine] 里（rxLifeScope 中即主线程）回调一次 [progress]，
 * 上传写完时回调 100。
 */
fun RxHttpFormParam.upload(
    coroutine: CoroutineScope,
    progress: suspend (Progress) -> Unit
): RxHttpFormParam {
    param.progressListener = { p -> coroutine.launch { progress(p) } }
    return this
}
