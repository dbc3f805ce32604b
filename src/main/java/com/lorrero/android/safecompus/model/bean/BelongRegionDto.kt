/*
 * Immutable region record with name, kind, address and coordinates kept as strings, plus its list
 * of FireEquipment entries; createTime is typed Any, so readers must check its runtime type before
 * use.
 */
package com.lorrero.android.safecompus.model.bean

data class BelongRegionDto(
    val createTime: Any,
    val fireEquipmentDtoList: List<FireEquipment>,
    val id: String,
    val regionAddress: String,
    val regionKind: String,
    val regionLatitude: String,
    val regionLongitude: String,
    val regionName: String
)
