/*
 * Holds one record in mutable properties; as a data class, its equality, hashing, copy and
 * toString use every constructor property.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Only the two cadre coordinates accept null; the Any-typed properties take any non-null value, so
 * readers must check its runtime type.
 */
data class Dto(
    var address: Any,
    var avatar: String,
    var cadreEvent: String,
    var cadreLatitude: String?,
    var cadreLongitude: String?,
    var cadreName: String,
    var creatTime: String,
    var distance: Any,
    var eventStatus: Any,
    var external: Boolean,
    var externalStatus: Any,
    var group: String,
    var groupId: String,
    var id: String,
    var level: Int,
    var phoneNo: String,
    var planNo: Any,
    var responseStatus: Any,
    var schoolId: String,
    var tags: Any,
    var taskState: Any,
    var userId: String
)
