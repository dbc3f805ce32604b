package com.lorrero.android.safecompus.model.api

import retrofit2.HttpException
import rxhttp.OnErrorScope
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException

/**
 * 请求出错时给用户看的文字：服务器返回的错误取它的 message，网络错误给出可读的中文提示；
 * 没有可显示的内容（如请求被取消）时为空串。
 */
val Throwable.msg: String
    get() = when (this) {
        is ApiException -> message
        is HttpException -> "服务器异常（${code()}），请稍后重试"
        else -> OnErrorScope.describe(this)
    }

/** 同 [msg]。 */
@JvmName("getMsgOf")
fun Throwable.getMsg(): String = msg

/** 同 [msg]。 */
@JvmName("msgOf")
fun getMsg(throwable: Throwable): String = throwable.msg

/** 错误码：服务器信封的 code、HTTP 状态码或解析错误码；其他错误为 -1。 */
fun Throwable.getCode(): Int = when (this) {
    is ApiException -> code
    is HttpStatusCodeException -> statusCode
    is HttpException -> code()
    is ParseException -> errorCode.toIntOrNull() ?: -1
    else -> -1
}
