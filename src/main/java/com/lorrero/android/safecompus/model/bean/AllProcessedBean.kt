/*
 * Holds one record as a Kotlin data class, so equals, hashCode, toString, copy and componentN
 * functions are generated from every constructor property; all values are read-only, and all but
 * two are plain Strings.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * No property is nullable or has a default, so each of the thirty-eight values must be supplied
 * when an instance is built.
 */
data class AllProcessedBean(
    val activityContent: String,
    val activityKind: String,
    val activityName: String,
    val activityPlace: String,
    val allApprovalStatus: String,
    val applicantId: String,
    val applicantName: String,
    val applicantPhone: String,
    val approvalChain: String,
    val approvalId: String,
    val approvalName: String,
    val approvalPhone: String,
    val approveTime: String,
    val cancellationState: String,
    val cancellationTime: String,
    val className: String,
    val content: String,
    val createTime: String,
    val creatorId: String,
    val creatorName: String,
    val dealStatus: String,
    val duration: String,
    val enclosureUrl: List<String>,
    val endTime: String,
    val files: List<File>,
    val id: String,
    val kind: String,
    val leaveKind: String,
    val `order`: String,
    val overdue: String,
    val remarks: String,
    val schoolId: String,
    val startTime: String,
    val studentClass: String,
    val studentNumber: String,
    val title: String,
    val type: String,
    val viewTime: String
)
