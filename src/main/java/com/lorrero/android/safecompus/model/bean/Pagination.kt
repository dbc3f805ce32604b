/*
 * Wraps one page of items of type T with its paging counters.
 */
package com.lorrero.android.safecompus.model.bean

data class Pagination<T>(
    val offset: Int,
    val size: Int,
    val total: Int,
    val pageCount: Int,
    val curPage: Int,
    val over: Boolean,
    val datas: List<T>
)
