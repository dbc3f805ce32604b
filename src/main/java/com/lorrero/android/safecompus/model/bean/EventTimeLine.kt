/*
 * Holds one record tied to an emergencyEventId, with creation time kept both as text and as a
 * Long; currentAddress and fid accept any type.
 */
package com.lorrero.android.safecompus.model.bean

data class EventTimeLine(
    val createTime: String,
    val createTimestamp: Long,
    val creatorId: String,
    val creatorName: String,
    val currentAddress: Any,
    val desc: String,
    val emergencyEventId: String,
    val fid: Any,
    val id: String,
    val importanceType: String,
    val schoolId: String,
    val type: Int
)
