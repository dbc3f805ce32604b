// Stand-in for RxHttp (rxhttp.wrapper.param), which no registry here serves: only what the app calls.
package rxhttp.wrapper.param

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException
import java.net.URLConnection
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.utils.GsonUtil

/**
 * 一个请求的参数：地址、请求头与各自的参数。P 是具体的参数类型，以便链式调用。
 */
abstract class Param<P : Param<P>>(
    url: String,
    val method: String
) {
    private val url: String = url
    private val headers = Headers.Builder()

    /** 是否对本请求应用 RxHttpPlugins 的公共参数装配，默认是。 */
    var isAssemblyEnabled: Boolean = true
        private set

    @Suppress("UNCHECKED_CAST")
    protected fun self(): P = this as P

    fun addHeader(key: String, value: String): P {
        headers.add(key, value)
        return self()
    }

    fun setAssemblyEnabled(enabled: Boolean): P {
        isAssemblyEnabled = enabled
        return self()
    }

    /** 添加一个参数：GET 放进查询串，表单放进表单，JSON 放进 JSON 对象。 */
    abstract fun add(key: String, value: Any?): P

    fun addAll(map: Map<String, *>): P {
        for ((k, v) in map) add(k, v)
        return self()
    }

    /** 请求体；GET 为 null。 */
    protected abstract fun buildRequestBody(): RequestBody?

    protected open fun buildHttpUrl(base: HttpUrl): HttpUrl = base

    @Throws(IOException::class)
    fun buildRequest(): Request {
        val base = url.toHttpUrlOrNull() ?: throw IOException("无效的请求地址：$url")
        return Request.Builder()
            .url(buildHttpUrl(base))
            .headers(headers.build())
            .method(method, buildRequestBody())
            .build()
    }
}

/** GET：参数都拼到查询串里。 */
class NoBodyParam(url: String) : Param<NoBodyParam>(url, "GET") {
    private val query = ArrayList<Pair<String, String?>>()

    override fun add(key: String, value: Any?): NoBodyParam {
        query.add(key to value?.toString())
        return this
    }

    override fun buildRequestBody(): RequestBody? = null

    override fun buildHttpUrl(base: HttpUrl): HttpUrl {
        if (query.isEmpty()) return base
        val b = base.newBuilder()
        for ((k, v) in query) b.addQueryParameter(k, v)
        return b.build()
    }
}

/** POST 表单：没有文件时是 application/x-www-form-urlencoded，有文件时是 multipart/form-data。 */
class FormParam(url: String) : Param<FormParam>(url, "POST") {
    private val fields = ArrayList<Pair<String, String>>()
    private val files = ArrayList<Pair<String, File>>()

    /** 上传进度监听（upload 扩展设置），每个百分点回调一次。 */
    internal var progressListener: ((Progress) -> Unit)? = null

    override fun add(key: String, value: Any?): FormParam {
        fields.add(key to (value?.toString() ?: ""))
        return this
    }

    fun addFile(key: String, file: File): FormParam {
        files.add(key to file)
        return this
    }

    override fun buildRequestBody(): RequestBody {
        val body: RequestBody = if (files.isEmpty()) {
            FormBody.Builder().apply { for ((k, v) in fields) add(k, v) }.build()
        } else {
            MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                for ((k, v) in fields) addFormDataPart(k, v)
                for ((k, f) in files) {
                    val type = (URLConnection.guessContentTypeFromName(f.name) ?: "application/octet-stream")
                        .toMediaTypeOrNull()
                    addFormDataPart(k, f.name, f.asRequestBody(type))
                }
            }.build()
        }
        val listener = progressListener ?: return body
        return ProgressRequestBody(body, listener)
    }
}

/** POST JSON：参数组成一个 JSON 对象作为请求体。 */
class JsonParam(url: String) : Param<JsonParam>(url, "POST") {
    private val json = JsonObject()

    override fun add(key: String, value: Any?): JsonParam {
        json.add(key, value as? JsonElement ?: GsonUtil.gson.toJsonTree(value))
        return this
    }

    /** 加入一段 JSON 对象文本的所有字段。 */
    fun addAll(jsonObject: String): JsonParam = addAll(JsonParser.parseString(jsonObject).asJsonObject)

    /** 加入一个 JSON 对象的所有字段。 */
    fun addAll(jsonObject: JsonObject): JsonParam {
        for ((k, v) in jsonObject.entrySet()) json.add(k, v)
        return this
    }

    override fun buildRequestBody(): RequestBody =
        GsonUtil.gson.toJson(json).toRequestBody(JSON_TYPE)

    private companion object {
        val JSON_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
