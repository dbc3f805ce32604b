/*
 * Holds one news item's type codes, image value, title and content.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Not a data class, so equality is by reference and there is no copy(). imgUrl is typed Int.
 */
class NewsBean (
        val type: Int,
        val userType: Int,
        val imgUrl: Int,
        val title: String,
        val content: String)
