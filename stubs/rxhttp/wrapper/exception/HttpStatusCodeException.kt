// Stand-in for RxHttp (rxhttp.wrapper.exception), which no registry here serves: only what the app calls.
package rxhttp.wrapper.exception

import java.io.IOException
import okhttp3.Response

/**
 * The server answered with a non-2xx status. result is the body text (may be empty).
 */
class HttpStatusCodeException(
    response: Response,
    val result: String?
) : IOException("${response.code} ${response.message}".trim()) {
    val statusCode: Int = response.code
    val requestMethod: String = response.request.method
    val requestUrl: String = response.request.url.toString()
}
