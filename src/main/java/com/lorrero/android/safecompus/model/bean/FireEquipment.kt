/*
 * Holds one fire-equipment record as an immutable value: every field is a non-null val, with
 * coordinates, times and statuses all kept as text.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * belongRegionDto and kindName are typed Any, so callers need a type check or cast before use;
 * equality compares all twenty-two fields.
 */
data class FireEquipment(
        val address: String,
        val belongRegion: String,
        val belongRegionDto: Any,
        val checkSituation: String,
        val creatorName: String,
        val deleteStatus: String,
        val desc: String,
        val detailPosition: String,
        val effectiveTime: String,
        val emergenceResourceNo: String,
        val equipmentNo: String,
        val feedbackImgUrl: String,
        val id: String,
        val kindId: String,
        val kindName: Any,
        val lastCheckTime: String,
        val latitude: String,
        val longitude: String,
        val reportingStatus: String,
        val schoolId: String,
        val solveStatus: String,
        val uuid: String
)
