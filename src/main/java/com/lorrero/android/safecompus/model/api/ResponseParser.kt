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
 * 解析服务器的信封 {code, message, result}：code 为 200 时返回 result（类型 T），
 * 否则抛出带 code 与 message 的 [ApiException]。
 * 用法：`toParser(object : ResponseParser<Bean>() {})` 或它的子类。
 */
open class ResponseParser<T> : TypeParser<T> {

    protected constructor() : super()

    constructor(type: Type) : super(type)

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    override fun onParse(response: Response): T = response.parseEnvelope<T>(types[0], "result") as T
}

/**
 * 读出信封 {code, message, ...}：code 不是 200 抛 [ApiException]（同 [ApiResult.apiData]）；
 * 否则把 [fields] 中第一个非空字段按 [dataType] 解析返回，都没有时返回 null。
 * 非 2xx 抛 HttpStatusCodeException，不是 JSON 对象或字段类型不符抛 ParseException。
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
