/*
 * Holds leave times, kinds, remarks and attachment URLs, with no student identifier field.
 */
package com.lorrero.android.safecompus.model.bean

data class LeaveTeacherDtoBean(
    val enclosureUrl: List<String>,
    val endTime: String,
    val kind: String,
    val leaveKind: Int,
    val remarks: String,
    val startTime: String
)
