/*
 * Holds one student's profile, housing, school and account details as a mutable value object with
 * no logic of its own.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * All fields are non-null constructor vars, so each counts in the generated equals, hashCode and
 * copy; avatar, jobNumber and leaveKind accept any non-null type.
 */
data class StudentAskLeaveReportBean(

    var avatar: Any,
    var birthday: String,
    var building: String,
    var campus: String,
    var className: String,
    var clientId: String,
    var college: String,
    var contact: String,
    var createdAt: Long,
    var creatorId: String,
    var dataPointId: String,
    var dataRoleIds: List<String>,
    var doorNumber: String,
    var email: String,
    var entrySchoolDate: String,
    var floor: String,
    var houseAddress: String,
    var id: String,
    var idCard: String,
    var jobNumber: Any,
    var leaveKind: Any,
    var mobile: String,
    var name: String,
    var nation: String,
    var projectId: String,
    var sex: String,
    var status: String,
    var studentNumber: String,
    var userType: String
)
