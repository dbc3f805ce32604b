// Stand-in for RxHttp (rxhttp.wrapper.parse), which no registry here serves: only what the app calls.
package rxhttp.wrapper.parse

import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Response
import rxhttp.wrapper.utils.convert

/**
 * 把响应体直接解析为 T：T 为 String 时是响应原文，否则用 Gson 解析。
 * 非 2xx 抛 HttpStatusCodeException，解析失败抛 ParseException。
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
