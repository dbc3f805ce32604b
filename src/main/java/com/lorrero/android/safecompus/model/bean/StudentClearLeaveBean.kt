/*
 * Holds one student leave record as mutable properties, with times kept as strings, attachments as
 * a list of strings and the duration as a number.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Properties typed Any accept any value, so readers must check the type before use; equals,
 * hashCode and copy cover every constructor property.
 */
data class StudentClearLeaveBean (
    var allApprovalStatus: String,
    var approvalChain: Any,
    var approvalId: String,
    var approvalName: String,
    var approvalPhone: Any,
    var approveTime: String,
    var cancellationState: Any,
    var cancellationTime: Any,
    var className: String,
    var createTime: String,
    var creatorId: String,
    var creatorName: String,
    var duration: Double,
    var enclosureUrl: List<String>,
    var endTime: String,
    var id: String,
    var kind: String,
    var leaveKind: String,
    var leavePersonId: String,
    var leavePersonName: String,
    var leavePersonPhoneNumber: Any,
    var overdue: Any,
    var remarks: String,
    var schoolId: String,
    var startTime: String,
    var studentClass: Any,
    var studentId: String,
    var studentNumber: String,
    var type: Any,
    var uuid: String,
    var viewTime: Any
)
