// Stand-in for RxHttp (rxhttp.wrapper.parse), which no registry here serves: only what the app calls.
package rxhttp.wrapper.parse

import java.io.IOException
import okhttp3.Response

/**
 * 把 OkHttp 的响应变成 T。
 */
fun interface Parser<T> {
    @Throws(IOException::class)
    fun onParse(response: Response): T
}
