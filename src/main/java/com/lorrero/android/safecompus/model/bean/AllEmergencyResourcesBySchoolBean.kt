/*
 * Immutable record of one equipment name and type, each paired with its id.
 */
package com.lorrero.android.safecompus.model.bean

data class AllEmergencyResourcesBySchoolBean(
    val attribute: Any,
    val equipmentName: String,
    val equipmentNameId: String,
    val equipmentType: String,
    val equipmentTypeId: String
)
