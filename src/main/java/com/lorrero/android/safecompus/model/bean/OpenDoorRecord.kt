/*
 * Groups one record's fields as an immutable value, with equality, hashing and copy generated from
 * all sixteen properties.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Every property is non-null, so both passImageBase64 and passImageUrl must be given.
 */
data class OpenDoorRecord(
    val buildingId: String,
    val communityId: String,
    val deviceSn: String,
    val faceUrl: String,
    val id: String,
    val idCard: String,
    val name: String,
    val passImageBase64: String,
    val passImageUrl: String,
    val passTime: String,
    val phoneNumber: String,
    val residentInfoId: String,
    val roomNumber: String,
    val type: Int,
    val deviceName:String,
    val unitId: String
)
