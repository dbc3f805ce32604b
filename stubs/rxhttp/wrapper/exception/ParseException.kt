// Stand-in for RxHttp (rxhttp.wrapper.exception), which no registry here serves: only what the app calls.
package rxhttp.wrapper.exception

import java.io.IOException
import okhttp3.Response

/**
 * The body could not be parsed as the parser's type (not JSON, wrong shape, or empty).
 */
class ParseException(
    val errorCode: String,
    message: String?,
    response: Response?,
    cause: Throwable? = null
) : IOException(message, cause) {
    val requestUrl: String? = response?.request?.url?.toString()
}
