/*
 * Immutable holder for one activity approval record, with generated equality, copy and toString.
 */
package com.lorrero.android.safecompus.model.bean

data class ActivityApprovalDtoBean(
    val enclosureUrl: List<String>,
    val endTime: String,
    val kind: String,
    val activityName: String,
    val remarks: String,
    val activityKind: String
)
