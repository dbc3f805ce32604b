// Stand-in for RxHttp (rxhttp.wrapper.parse), which no registry here serves: only what the app calls.
package rxhttp.wrapper.parse

import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Response
import rxhttp.wrapper.utils.convert

/**
 * Parses the body as T: the raw text for String, else Gson. Throws HttpStatusCodeException
 * on non-2xx and ParseException when parsing fails.
 */
open class SimpleParser<T> : TypeParser<T> {

    protected constructor() : super()

    constructor(type: Type) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: Response): T = response.convert(types[0])

    companion object {
        @JvmStatic
        fun <T> get(type: Class<T>): SimpleParser<T> = SimpleParser(type)
    }
}
