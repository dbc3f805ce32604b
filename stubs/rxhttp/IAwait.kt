// Stand-in for RxHttp (rxhttp.IAwait), which no registry here serves: only what the app calls.
package rxhttp

import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlin.coroutines.cancellation.CancellationException
import com.google.gson.JsonParseException
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException

/**
 * 一个尚未发出的请求，[await] 时在 IO 线程上发出并解析，在调用者的协程里返回结果。
 */
interface IAwait<T> {

    suspend fun await(): T

    /** 请求失败时先调用 [handler]（其中可用 `it.errorMsg` 取可读的错误文本），再把异常抛给 await 的调用者。 */
    fun onError(handler: OnErrorScope.(Throwable) -> Unit): IAwait<T> = AwaitImpl {
        try {
            await()
        } catch (e: Throwable) {
            if (e !is CancellationException) OnErrorScope.handler(e)
            throw e
        }
    }

    /** 请求结束（成功、失败或取消）后调用 [block]。 */
    fun finally(block: () -> Unit): IAwait<T> = AwaitImpl {
        try {
            await()
        } finally {
            block()
        }
    }
}

/** 以一段挂起代码实现的 IAwait。 */
internal class AwaitImpl<T>(private val block: suspend () -> T) : IAwait<T> {
    override suspend fun await(): T = block()
}

/** onError 处理函数的接收者：提供 `Throwable.errorMsg`。 */
object OnErrorScope {

    /** 可读的错误文本（中文）；取消时为空串。 */
    val Throwable.errorMsg: String
        get() = describe(this)

    /** 把请求中的异常说成用户能看懂的话；没有可显示的内容时返回空串。 */
    @JvmStatic
    fun describe(t: Throwable): String = when (t) {
        is CancellationException -> ""
        is UnknownHostException -> "网络不可用，请检查网络设置"
        is ConnectException, is NoRouteToHostException -> "连接服务器失败，请稍后重试"
        is SocketTimeoutException -> "连接超时，请稍后重试"
        is HttpStatusCodeException -> "服务器异常（${t.statusCode}），请稍后重试"
        is ParseException -> t.message ?: "数据解析失败"
        is JsonParseException -> "数据解析失败"
        is SSLException -> "安全连接失败，请稍后重试"
        is InterruptedIOException -> if (t.message == "timeout") "连接超时，请稍后重试" else "请求已中断"
        else -> t.message ?: "未知错误"
    }
}
