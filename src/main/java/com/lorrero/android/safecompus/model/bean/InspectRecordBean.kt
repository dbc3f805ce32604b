/*
 * Immutable data class grouping a record's class, school, teacher, day and per-student check
 * results.
 */
package com.lorrero.android.safecompus.model.bean

data class InspectRecordBean(
    val classId: String,
    val day: String,
    val id: String,
    val isException: Boolean,
    val reportTime: String,
    val returnIdList: List<String>,
    val schoolId: String,
    val stuCheckResultList: List<StuCheckResult>,
    val stuCheckSize: Int,
    val stuStatus: StuStatus,
    val teacherId: String,
    val teacherName: String,
    val totalSize: String,
    val type: Int
)
