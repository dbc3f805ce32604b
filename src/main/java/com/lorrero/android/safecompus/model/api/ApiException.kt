package com.lorrero.android.safecompus.model.api

/**
 * 服务器的异常。
 */
class ApiException(var code: Int, override var message: String) : RuntimeException()
