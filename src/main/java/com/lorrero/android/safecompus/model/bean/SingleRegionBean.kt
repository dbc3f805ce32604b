/*
 * Holds one region record as immutable values; fields typed Any accept any value, and only address
 * and effectiveTime may be null.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * As a data class, equality, hashCode, toString and copy cover every constructor property;
 * latitude and longitude are strings, so they must be parsed before numeric use.
 */
data class SingleRegionBean(
    val address: String?,
    val attribute: Any,
    val basicsType: Boolean,
    val belongRegion: String,
    val belongRegionDto: Any,
    val belongRegionName: Any,
    val checkSituation: Any,
    val creatorName: Any,
    val deleteStatus: String,
    val desc: String,
    val detailPosition: Any,
    val effectiveTime: String?,
    val emergenceResourceNo: Any,
    val equipmentNo: Any,
    val feedbackImgUrl: String,
    val id: String,
    val kindId: String,
    val kindName: String,
    val lastCheckTime: String,
    val latitude: String,
    val longitude: String,
    val reportingStatus: Any,
    val schoolId: String,
    val solveStatus: String,
    val uuid: String
)
