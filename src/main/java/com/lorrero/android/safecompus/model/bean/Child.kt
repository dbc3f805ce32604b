/*
 * Read-only value holding its own name and value plus fatherName and fatherValue, with childList
 * left untyped as Any.
 */
package com.lorrero.android.safecompus.model.bean

data class Child(
    val childList: Any,
    val color: String,
    val fatherName: String,
    val fatherValue: Int,
    val level: Int,
    val name: String,
    val value: Int
)
