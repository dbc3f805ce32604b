/*
 * Holds one record of profile, contact, school-location and account fields as plain values, with
 * no behaviour of its own.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Only status and des are var, and des alone may be null. Equality and hashCode cover every field,
 * so changing status or des changes how two records compare.
 */
data class StudentByClassBean(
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
    val jobNumber: String,
    val mobile: String,
    val name: String,
    val nation: String,
    val projectId: String,
    val schoolId: String,
    val sex: String,
    var status: String,
    val studentNumber: String,
    val userType: String,
    var des: String?
)
