/*
 * Holds one immutable student record with identity, dorm location and feedback fields. As a data
 * class, it compares by value and supports copy and toString.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Only photo and telephoneNumber may be null. Fields typed Any take a non-null value of any type,
 * so readers must check or cast it before use.
 */
data class SleepCheckBean(
    val backStatus: Int,
    val backStatusStr: String,
    val birthday: Any,
    val building: String,
    val campus: String,
    val college: String,
    val collegeShort: String,
    val community: String,
    val dorm: String,
    val entrySchoolDate: Any,
    val feedback: String,
    val feedbackTime: String,
    val feedbackTimeStamp: Long,
    val floor: String,
    val houseAddress: Any,
    val id: String,
    val idCard: String,
    val latitude: Any,
    val longitude: Any,
    val nation: Any,
    val notes: Any,
    val parentName: Any,
    val photo: String?,
    val photos: Any,
    val place: Any,
    val sex: String,
    val stuId: String,
    val stuName: String,
    val studentCard: String,
    val studentNumber: String,
    val teacherName: String,
    val telephoneNumber: String?,
    val updateId: Any,
    val updateName: Any
)
