/*
 * Immutable record of one region, with every scalar field, coordinates included, held as a String,
 * plus its list of fire equipment entries.
 */
package com.lorrero.android.safecompus.model.bean

data class AllRegionalInspectionBean(
        val createTime: String,
        val fireEquipmentList: List<FireEquipment>,
        val id: String,
        val regionName: String,
        val regionKind: String,
        val regionAddress: String,
        val regionLongitude: String,
        val regionLatitude: String,
        val tag: String,
        val schoolId: String
)
