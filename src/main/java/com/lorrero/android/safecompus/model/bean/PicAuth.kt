/*
 * Holds a code, message, one Result, an untyped results list and totalCount.
 */
package com.lorrero.android.safecompus.model.bean

data class PicAuth(
    val code: Int,
    val message: String,
    val result: Result,
    val results: List<Any>,
    val totalCount: Int
)
