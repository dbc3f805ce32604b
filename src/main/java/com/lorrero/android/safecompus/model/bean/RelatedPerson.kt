/*
 * Holds one person's profile fields as a mutable data class.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Only houseAddress may be null; building, contact, email, floor, jobNumber, mobile and nation are
 * typed Any, so readers must check or cast them.
 */
data class RelatedPerson(
    var avatar: String,
    var birthday: String,
    var building: Any,
    var campus: String,
    var className: String,
    var college: String,
    var contact: Any,
    var doorNumber: String,
    var email: Any,
    var entrySchoolDate: String,
    var floor: Any,
    var houseAddress: String?,
    var id: String,
    var idCard: String,
    var insuranceTypes: List<String>,
    var jobNumber: Any,
    var mobile: Any,
    var name: String,
    var nation: Any,
    var schoolId: String,
    var sex: String,
    var studentNumber: String
)
