/*
 * Holds one injured person's record as an immutable value: the person, their college, the
 * emergency and area it belongs to, and status codes each paired with a text description.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Every property is a non-null val except photo, and the four Any-typed ones accept any non-null
 * value.
 */
data class InjuredPersonBean(
    val campus: String,
    val casualtyStatus: Int,
    val casualtyStatusDes: String,
    val college: String,
    val collegeId: String,
    val collegeShort: String,
    val community: Any,
    val createTime: String,
    val sex: String,
    val creatorId: String,
    val creatorName: String,
    val emergencyAreaId: String,
    val emergencyAreaName: String,
    val emergencyId: String,
    val emergencyNote: String,
    val id: String,
    val name: String,
    val nation: Any,
    val photo: String?,
    val schoolId: String,
    val statisticsStatus: Int,
    val statisticsStatusDes: String,
    val status: Int,
    val studentId: String,
    val studentNumber: String,
    val telephoneNumber: String,
    val updateId: Any,
    val updateName: Any
)
