/*
 * Unwraps a server reply: it returns result when code is 200 and otherwise throws ApiException
 * with the code and message.
 */
package com.lorrero.android.safecompus.model.api

data class ApiResult<out T>(val code: Int, val message: String, private val result: T,val results:T,val totalCount:Int) {
	/**
	 * code 为 200 时返回 result，否则抛出 [ApiException]。
	 */
	fun apiData(): T = if (code == 200) result else throw ApiException(code, message)
}
