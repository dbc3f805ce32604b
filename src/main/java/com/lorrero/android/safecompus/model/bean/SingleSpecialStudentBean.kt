/*
 * Holds one special-student record; every field, including the times and status, is a non-null
 * String.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Every property is a var, so fields can be reassigned after construction.
 */
data class SingleSpecialStudentBean(
    var desc: String,
    var id: String,
    var reason: String,
    var reportTime: String,
    var status: String,
    var statusStr: String,
    var studentId: String,
    var studentName: String,
    var teacherId: String,
    var teacherName: String,
    var updateTime: String
)
