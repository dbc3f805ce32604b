// Stand-in for RxHttp (rxhttp.wrapper.parse), which no registry here serves: only what the app calls.
package rxhttp.wrapper.parse

import java.io.IOException
import okhttp3.Response

/**
 * Turns an OkHttp response into T.
 */
fun interface Parser<T> {
    @Throws(IOException::class)
    fun onParse(response: Response): T
}
