/*
 * Immutable value holding one resident record: id and name pairs for community, building, unit and
 * room, plus integer type and status codes.
 */
package com.lorrero.android.safecompus.model.bean

data class Resident (
    val buildingId: String,
    val buildingName: String,
    val communityId: String,
    val communityName: String,
    val id: String,
    val residentType: Int,
    val roomId: String,
    val roomNumber: String,
    val unitId: String,
    val unitName: String,
    val status: Int
)
