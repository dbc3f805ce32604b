/*
 * Response envelope that holds only a status code and a message, with no payload.
 */
package com.lorrero.android.safecompus.model.api

open class BaseResultString<T> {
    var code=0
        private set
    val message: String= ""
}
