/*
 * Holds one emergency resource record as immutable values, with coordinates, dates and ids kept as
 * strings that callers must parse themselves.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Constructor calls must pass a non-null value for all twenty properties, including the Any-typed
 * ones, which callers must cast before use.
 */
data class EmergencyResourcesBean(
    val address: String,
    val checkSituation: Any,
    val kindName: String, //类别
    val creatorName: Any,
    val deleteStatus: String,
    val desc: String,
    val detailPosition: Any,
    val effectiveTime: String, //有效期
    val emergenceResourceNo: Any,
    val equipmentNo: Any,
    val feedbackImgUrl: String,
    val id: String,
    val kindId: String,
    val lastCheckTime: String,
    val latitude: String,     //纬度
    val longitude: String,     //经度
    val reportingStatus: Any,
    val schoolId: String,      //学校id
    val solveStatus: String,
    val uuid: String
)
