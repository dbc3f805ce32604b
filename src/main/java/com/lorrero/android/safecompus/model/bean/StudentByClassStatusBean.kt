/*
 * Holds one student's profile, residence and status details as an immutable value, with no
 * behaviour beyond what a Kotlin data class generates.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * No property is nullable or has a default, so every constructor call must supply all of them; the
 * generated equals, hashCode, copy and toString cover every field, including jobNumber, whose type
 * is Any.
 */
data class StudentByClassStatusBean(
    val avatar: String,
    val birthday: String,
    val building: String,
    val campus: String,
    val className: String,
    val clientId: String,
    val college: String,
    val contact: String,
    val createdAt: Long,
    val creatorId: String,
    val dataPointId: String,
    val dataRoleIds: List<String>,
    val doorNumber: String,
    val email: String,
    val entrySchoolDate: String,
    val floor: String,
    val houseAddress: String,
    val id: String,
    val idCard: String,
    val jobNumber: Any,
    val mobile: String,
    val name: String,
    val nation: String,
    val projectId: String,
    val schoolId: String,
    val sex: String,
    val status: String,
    val studentNumber: String,
    val userType: String
)
