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
 * A request's url, headers and params. P is the concrete type, for chaining.
 */
abstract class Param<P : Param<P>>(
    url: String,
    val method: String
) {
    private val url: String = url
    private val headers = Headers.Builder()

    /** Whether the RxHttpPlugins param assembly applies; true by default. */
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

    /** Adds a param: to the query for GET, the form for forms, the object for JSON. */
    abstract fun add(key: String, value: Any?): P

    fun addAll(map: Map<String, *>): P {
        for ((k, v) in map) add(k, v)
        return self()
    }

    /** The request body; null for GET. */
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

/** GET: all params go in the query string. */
class NoBodyParam(url: String) : Param<NoBodyParam>(url, "GET") {
    /**
     * Every NoBodyParam in this stub sends a GET, because the constructor fixes the method.
     * RxHttp's NoBodyParam instead takes the method as a constructor argument, so the same class
     * also builds HEAD requests.
     */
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

/** POST form: url-encoded, or multipart/form-data when it has files. */
class FormParam(url: String) : Param<FormParam>(url, "POST") {
    /**
     * This stub's FormParam always posts, because the constructor fixes POST. RxHttp's FormParam
     * takes the method as an argument, which lets the same form body go out as PUT, PATCH or
     * DELETE.
     */
    private val fields = ArrayList<Pair<String, String>>()
    private val files = ArrayList<Pair<String, File>>()

    /** Upload progress listener (set by upload), called once per percent. */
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

/** POST JSON: the params form one JSON object as the body. */
class JsonParam(url: String) : Param<JsonParam>(url, "POST") {
    /**
     * This stub's JsonParam always posts, because the constructor fixes POST. RxHttp's JsonParam
     * takes the method as an argument, so the same JSON body can also be sent as PUT, PATCH or
     * DELETE.
     */
    private val json = JsonObject()

    override fun add(key: String, value: Any?): JsonParam {
        json.add(key, value as? JsonElement ?: GsonUtil.gson.toJsonTree(value))
        return this
    }

    /** Adds all fields of a JSON object text. */
    fun addAll(jsonObject: String): JsonParam = addAll(JsonParser.parseString(jsonObject).asJsonObject)

    /** Adds all fields of a JSON object. */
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
