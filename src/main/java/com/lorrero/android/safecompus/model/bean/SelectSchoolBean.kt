/*
 * Immutable data class holding one school's full name, id and logo URL, with value-based equality.
 */
package com.lorrero.android.safecompus.model.bean

data class SelectSchoolBean(
    val fullName: String,
    val id: String,
    val logoUrl: String
)
