/*
 * Holds one submitted record as a data class whose fields are all mutable, non-null Strings, so
 * equals, hashCode, copy and toString cover every field. Times, statuses and ids stay as plain
 * text, with no parsing or checks.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Every parameter is required and non-null, so a source that lacks any field must supply a value
 * before an instance can be built.
 */
data class SubmitDateBean(
        var activityContent: String,
        var activityKind: String,
        var activityName: String,
        var allApprovalStatus: String,
        var applicantId: String,
        var applicantName: String,
        var approvalPhone: String,
        var approveTime: String,
        //班级
        var className: String,
        var content: String,
        var createTime: String,
        var dealStatus: String,
        var endTime: String,
        var id: String,
        //请假类型
        var kind: String,
        //请假类型Id
        var leaveKind: String,
        var order: String,
        var remarks: String,
        var schoolId: String,
        var startTime: String,
        var creatorName: String,
        var type: String,
        var uuid: String
)
