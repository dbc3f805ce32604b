/*
 * Read-only sub-task summary of id, integer status and task name, compared by value.
 */
package com.lorrero.android.safecompus.model.bean

data class SubTaskBean(
    val id: String,
    val status: Int,
    val taskName: String
)
