package com.lorrero.android.safecompus.model.api

import retrofit2.HttpException
import rxhttp.OnErrorScope
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException

/**
 * The text shown for a failed request: the server's message for its errors, a readable Chinese hint for network
 * errors, and "" when there is nothing to show (e.g. a cancelled request).
 */
val Throwable.msg: String
    get() = when (this) {
        is ApiException -> message
        is HttpException -> "服务器异常（${code()}），请稍后重试"
        else -> OnErrorScope.describe(this)
    }

/** As [msg]. */
@JvmName("getMsgOf")
fun Throwable.getMsg(): String = msg

/** As [msg]. */
@JvmName("msgOf")
fun getMsg(throwable: Throwable): String = throwable.msg

/** The envelope's code, the HTTP status or the parse error code; -1 for other errors. */
fun Throwable.getCode(): Int = when (this) {
    is ApiException -> code
    is HttpStatusCodeException -> statusCode
    is HttpException -> code()
    is ParseException -> errorCode.toIntOrNull() ?: -1
    else -> -1
}
