/*
 * Immutable pair of a file name and its URL; data class equality compares both values.
 */
package com.lorrero.android.safecompus.model.bean

data class File(
    val fileName: String,
    val fileUrl: String
)
