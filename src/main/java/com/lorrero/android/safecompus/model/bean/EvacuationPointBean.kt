/*
 * Data class holding one evacuation point; event, latitude and longitude are typed Any, so callers
 * need a cast or type check to use them as specific types.
 */
package com.lorrero.android.safecompus.model.bean

data class EvacuationPointBean(
    val areaIdList: List<String>,
    val evacuateId: String,
    val event: Any,
    val id: String,
    val kindId: String,
    val kindName: String,
    val latitude: Any,
    val longitude: Any,
    val schoolId: String,
    val cadreName: String
)
