/*
 * Immutable value holder for one student record with no logic; all thirty-one fields are set at
 * construction and have no defaults, so callers must supply every value.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Every property is a non-null String except community, typed Any, which needs a cast or type
 * check before use; data-class equality compares all fields.
 */
data class StudentNumberInforBean(
    val area: String,
    val areaId: String,
    val birthday: String,
    val building: String,
    val campus: String,
    val college: String,
    val collegeId: String,
    val collegeShort: String,
    val community: Any,
    val createTime: String,
    val dorm: String,
    val entrySchoolDate: String,
    val floor: String,
    val houseAddress: String,
    val id: String,
    val idCard: String,
    val name: String,
    val nation: String,
    val notes: String,
    val parentBindingStatus: String,
    val parentName: String,
    val photo: String,
    val schoolId: String,
    val sex: String,
    val studentCard: String,
    val studentNumber: String,
    val teacherId: String,
    val teacherName: String,
    val telephoneNumber: String,
    val userId: String,
    val username: String
)
