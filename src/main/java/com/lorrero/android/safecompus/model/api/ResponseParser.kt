package com.lorrero.android.safecompus.model.api

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Response
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.TypeParser
import rxhttp.wrapper.utils.GsonUtil
import rxhttp.wrapper.utils.convert

/**
 * Parses the server's envelope {code, message, result}: on code 200 the result (a T),
 * otherwise an [ApiException] with the code and message.
 * Use: `toParser(object : ResponseParser<Bean>() {})` or a subclass.
 */
open class ResponseParser<T> : TypeParser<T> {

    protected constructor() : super()

    constructor(type: Type) : super(type)

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    override fun onParse(response: Response): T = response.parseEnvelope<T>(types[0], "result") as T
}

/**
 * Reads an envelope {code, message, ...}: a code other than 200 throws [ApiException] (as [ApiResult.apiData]);
 * else the first non-null of [fields] parsed as [dataType], or null.
 * A non-2xx throws HttpStatusCodeException; no JSON object or a wrong field type throws ParseException.
 */
@Throws(IOException::class)
internal fun <T> Response.parseEnvelope(dataType: Type, vararg fields: String): T? {
    val json: JsonObject = convert(JsonObject::class.java)
    try {
        val apiCode = json.get("code")?.takeUnless { it.isJsonNull }?.asInt ?: 0
        if (apiCode != 200) {
            throw ApiException(apiCode, json.get("message")?.takeUnless { it.isJsonNull }?.asString ?: "")
        }
        val element = fields.firstNotNullOfOrNull { f -> json.get(f)?.takeUnless { it.isJsonNull } } ?: return null
        return GsonUtil.gson.fromJson<T>(element, dataType)
    } catch (e: JsonParseException) {
        throw ParseException(code.toString(), "数据解析失败", this, e)
    } catch (e: IllegalStateException) {
        throw ParseException(code.toString(), "数据解析失败", this, e)
    } catch (e: NumberFormatException) {
        throw ParseException(code.toString(), "数据解析失败", this, e)
    } catch (e: UnsupportedOperationException) {
        throw ParseException(code.toString(), "数据解析失败", this, e)
    }
}
