/*
 * Carries one student's leave entry: start and end times, kinds, remarks and attachment URLs.
 */
package com.lorrero.android.safecompus.model.bean

data class LeaveStudentDtoBean(
    val enclosureUrl: List<String>,
    val endTime: String,
    val kind: String,
    val leaveKind: Int,
    val remarks: String,
    val startTime: String,
    val studentId: String
)
