/*
 * Immutable value describing one region: name, kind, address and string coordinates; createTime
 * and the equipment list are untyped.
 */
package com.lorrero.android.safecompus.model.bean

data class ResouceLocationBean(
    val createTime: Any,
    val fireEquipmentDtoList: Any,
    val id: String,
    val regionAddress: String,
    val regionKind: String,
    val regionLatitude: String,
    val regionLongitude: String,
    val regionName: String
)
