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
 * A request not yet sent: [await] sends and parses it on the IO thread.
 */
interface IAwait<T> {

    suspend fun await(): T

    /** On failure calls [handler] (`it.errorMsg` gives readable text), then rethrows. */
    fun onError(handler: OnErrorScope.(Throwable) -> Unit): IAwait<T> = AwaitImpl {
        try {
            await()
        } catch (e: Throwable) {
            if (e !is CancellationException) OnErrorScope.handler(e)
            throw e
        }
    }

    /** Calls [block] when the request ends (success, failure or cancel). */
    fun finally(block: () -> Unit): IAwait<T> = AwaitImpl {
        try {
            await()
        } finally {
            block()
        }
    }
}

/** An IAwait backed by a suspend block. */
internal class AwaitImpl<T>(private val block: suspend () -> T) : IAwait<T> {
    override suspend fun await(): T = block()
}

/** Receiver of onError handlers: provides `Throwable.errorMsg`. */
object OnErrorScope {

    /** Readable error text (Chinese); empty on cancel. */
    val Throwable.errorMsg: String
        get() = describe(this)

    /** Words the user understands for a request error; empty when nothing to show. */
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
