// Stand-in for RxHttp (rxhttp.wrapper.utils), which no registry here serves: only what the app calls.
package rxhttp.wrapper.utils

import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Response
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException

/** The Gson shared by param serialization and response parsing. */
object GsonUtil {
    @JvmStatic
    val gson: Gson = Gson()
}

/**
 * Reads the body as [type]: the raw text for String, else Gson. Throws [HttpStatusCodeException]
 * on non-2xx, [ParseException] when parsing fails or gives null.
 */
@Throws(IOException::class)
fun <R> Response.convert(type: Type): R {
    val text = body?.string() ?: ""
    if (!isSuccessful) throw HttpStatusCodeException(this, text)
    @Suppress("UNCHECKED_CAST")
    if (type == String::class.java || type == CharSequence::class.java) return text as R
    val value: R? = try {
        GsonUtil.gson.fromJson<R>(text, type)
    } catch (e: JsonParseException) {
        throw ParseException(code.toString(), "数据解析失败", this, e)
    }
    return value ?: throw ParseException(code.toString(), "服务器返回的数据为空", this)
}
