/*
 * Mirrors SpecialStudentBean's fields, order and types, except that grade here cannot be null.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Equality and copy use all twelve properties.
 */
data class SpecialStudentByClassBean(
    var avatar: String,  //照片
    var classId: String,//班级id
    var className: String,//班级名称
    var createTime: String,
    var desc: String,
    var grade: String,//年级
    var id: String,
    var reason: String,//理由
    var schoolId: String,//学校
    var studentId: String,
    var studentName: String,//学生姓名
    var updateTime: String
)
