// Stand-in for RxHttp (rxhttp.wrapper.exception), which no registry here serves: only what the app calls.
package rxhttp.wrapper.exception

import java.io.IOException
import okhttp3.Response

/**
 * 服务器返回了非 2xx 的 HTTP 状态码。result 是响应体的文本（可能为空）。
 */
class HttpStatusCodeException(
    response: Response,
    val result: String?
) : IOException("${response.code} ${response.message}".trim()) {
    val statusCode: Int = response.code
    val requestMethod: String = response.request.method
    val requestUrl: String = response.request.url.toString()
}
