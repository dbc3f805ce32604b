/*
 * Immutable pairing of a name with an integer tag; equality compares both fields.
 */
package com.lorrero.android.safecompus.model.bean

data class StudentStateTagBean(
    val name: String,
    val tag: Int
)
