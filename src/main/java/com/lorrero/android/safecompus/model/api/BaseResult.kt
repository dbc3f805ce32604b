/*
 * Response envelope with a status code, an optional result payload and a message.
 */
package com.lorrero.android.safecompus.model.api

open class BaseResult<T> {
     var code=0
          private set
     var result:T?=null
     val message: String= ""
}
