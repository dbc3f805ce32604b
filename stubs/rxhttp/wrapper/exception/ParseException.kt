// Stand-in for RxHttp (rxhttp.wrapper.exception), which no registry here serves: only what the app calls.
package rxhttp.wrapper.exception

import java.io.IOException
import okhttp3.Response

/**
 * 响应体无法按解析器要求的类型解析（不是合法 JSON、结构不符或为空）。
 */
class ParseException(
    val errorCode: String,
    message: String?,
    response: Response?,
    cause: Throwable? = null
) : IOException(message, cause) {
    val requestUrl: String? = response?.request?.url?.toString()
}
