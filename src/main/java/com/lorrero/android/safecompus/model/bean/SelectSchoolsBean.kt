/*
 * Immutable data class holding a school's id, logo URL, name and origin, compared by value.
 */
package com.lorrero.android.safecompus.model.bean

data class SelectSchoolsBean(
    val id: String,
    val logoUrl: String,
    val name: String,
    val origin: String
)
