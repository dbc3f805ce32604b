/*
 * Immutable pairing of a numeric type, its type name and a time period string.
 */
package com.lorrero.android.safecompus.model.bean

data class TypeAndTimeBean(
    val timePeriod: String,
    val type: Int,
    val typeName: String
)
