/*
 * Holds one read-only inspection entry whose status is a list of integers.
 */
package com.lorrero.android.safecompus.model.bean

data class SingleStudentInspcetBean(
    val desc: String,
    val id: String,
    val name: String,
    val status: List<Int>
)
