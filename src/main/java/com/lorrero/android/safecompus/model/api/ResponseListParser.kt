package com.lorrero.android.safecompus.model.api

import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Response
import rxhttp.IAwait
import rxhttp.toParser
import rxhttp.wrapper.param.BaseRxHttp
import rxhttp.wrapper.parse.TypeParser
import rxhttp.wrapper.utils.GsonUtil

/**
 * Parses a list envelope {code, message, results | result, totalCount}: on code 200 the list
 * (T is the list type, e.g. List<Bean>; results, else result, else empty),
 * otherwise an [ApiException] with the code and message.
 */
open class ResponseListParser<T> : TypeParser<T> {

    protected constructor() : super()

    constructor(type: Type) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: Response): T =
        response.parseEnvelope(types[0], "results", "result") ?: GsonUtil.gson.fromJson("[]", types[0])
}

/** Parses a list envelope into List<T>; see [ResponseListParser]. */
inline fun <reified T> BaseRxHttp.toResponseList(): IAwait<List<T>> =
    toParser(object : ResponseListParser<List<T>>() {})
