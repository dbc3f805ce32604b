/*
 * Holds one student entry with reason, description, and class and school ids.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Only grade may be null here.
 */
data class SpecialStudentBean(
    var avatar: String,
    var classId: String,
    var className: String,
    var createTime: String,
    var desc: String,
    var grade: String?,
    var id: String,
    var reason: String,
    var schoolId: String,
    var studentId: String,
    var studentName: String,
    var updateTime: String
)
