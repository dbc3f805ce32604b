/*
 * Immutable holder for one region record; every field is non-null except regionName, which callers
 * must null-check.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Fields typed Any accept any non-null value and must be cast before use; latitude and longitude
 * stay strings and need parsing.
 */
data class AllBelongReginBean(
    val areaLevel: Any,
    val createTime: Any,
    val fireEquipmentDtoList: Any,
    val id: String,
    val nextArea: Any,
    val parentId: String,
    val parentName: Any,
    val regionAddress: String,
    val regionKind: Any,
    val regionLatitude: String,
    val regionLongitude: String,
    val regionName: String?,
    val resourceCount: Any,
    val schoolId: String,
    val tag: String
)
