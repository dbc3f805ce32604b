/*
 * Holds one equipment record as a data class, so equals, hashCode and copy cover every constructor
 * field.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Only latitude and longitude accept null; Any-typed fields take any non-null value and need a
 * type check before use.
 */
data class AllEquipmentsBean(
        val address: String,
        val attribute: Any,
        val belongRegion: String,
        val belongRegionDto: Any,
        val belongRegionName: Any,
        val checkSituation: Any,
        val creatorName: Any,
        val deleteStatus: String,
        val desc: String,
        val detailPosition: Any,
        val effectiveTime: String,
        val emergenceResourceNo: Any,
        val equipmentNo: Any,
        val feedbackImgUrl: String,
        val id: String,
        val kindId: String,
        val kindName: String,
        val lastCheckTime: String,
        val latitude: String?,
        val longitude: String?,
        val reportingStatus: Any,
        val schoolId: String,
        val solveStatus: String,
        val uuid: String,
        val flowUrl:String
)
