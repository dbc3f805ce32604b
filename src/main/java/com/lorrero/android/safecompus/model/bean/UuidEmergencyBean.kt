/*
 * Immutable record of location, region, kind, status and timing fields, keyed by id and uuid.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Any-typed fields accept any non-null value, so readers must check or cast them; latitude and
 * longitude are Strings that need parsing before arithmetic.
 */
data class UuidEmergencyBean(
    val address: String,
    val belongRegion: String,
    val belongRegionDto: BelongRegionDto,
    val checkSituation: Any,
    val creatorName: Any,
    val deleteStatus: String,
    val desc: String,
    val detailPosition: Any,
    val effectiveTime: String,
    val emergenceResourceNo: Any,
    val equipmentNo: Any,
    val feedbackImgUrl: Any,
    val id: String,
    val kindId: String,
    val kindName: String,
    val lastCheckTime: String,
    val latitude: String,
    val longitude: String,
    val reportingStatus: Any,
    val schoolId: String,
    val solveStatus: Any,
    val uuid: String
)
