/*
 * Holds one person record as an immutable value: every field is a read-only constructor property,
 * so the generated equals, hashCode, copy and toString of the data class cover all of them.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Fields typed Any are non-nullable in Kotlin, so they take a value of any type but not null.
 */
data class OwerUpdatePeopleBean(
    val campus: String,
    val casualtyStatus: Int,
    val college: String,
    val collegeId: String,
    val collegeShort: String,
    val community: Any,
    val createTime: String,
    val creatorId: String,
    val creatorName: String,
    val emergencyAreaId: String,
    val emergencyAreaName: String,
    val emergencyId: String,
    val emergencyNote: String,
    val id: String,
    val name: String,
    val nation: Any,
    val photo: Any,
    val schoolId: String,
    val statisticsStatus: Int,
    val status: Int,
    val studentId: String,
    val studentNumber: String,
    val telephoneNumber: String,
    val updateId: Any,
    val updateName: Any
)
