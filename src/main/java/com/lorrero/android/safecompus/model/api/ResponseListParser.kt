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
 * 解析列表接口的信封 {code, message, results | result, totalCount}：code 为 200 时返回列表
 * （T 是整个列表类型，如 List<Bean>；取 results，没有时取 result，都没有时为空列表），
 * 否则抛出带 code 与 message 的 [ApiException]。
 */
open class ResponseListParser<T> : TypeParser<T> {

    protected constructor() : super()

    constructor(type: Type) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: Response): T =
        response.parseEnvelope(types[0], "results", "result") ?: GsonUtil.gson.fromJson("[]", types[0])
}

/** 按列表信封解析出 List<T>，见 [ResponseListParser]。 */
inline fun <reified T> BaseRxHttp.toResponseList(): IAwait<List<T>> =
    toParser(object : ResponseListParser<List<T>>() {})
