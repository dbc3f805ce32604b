/*
 * Immutable value class whose generated equals and copy compare and duplicate all five constructor
 * fields.
 */
package com.lorrero.android.safecompus.model.bean

data class CheckStudentSignSafeArgumentBean(
    val files: List<Any>,
    val signStatus: Int,
    val stuName: String,
    val title: String,
    val userId: String
)
