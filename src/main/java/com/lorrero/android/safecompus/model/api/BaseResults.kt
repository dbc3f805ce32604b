/*
 * Response envelope like BaseResult, except the payload sits under results.
 */
package com.lorrero.android.safecompus.model.api

open class BaseResults<T> {
     var code=0
          private set
     var results:T?=null
     val message: String= ""
}
