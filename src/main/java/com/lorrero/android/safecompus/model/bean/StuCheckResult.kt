/*
 * Holds a record whose status is a list of strings.
 */
package com.lorrero.android.safecompus.model.bean

data class StuCheckResult(
    val desc: String,
    val id: String,
    val name: String,
    val status: List<String>,
    val statusToStr: Any
)
