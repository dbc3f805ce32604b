/*
 * Holds equipment type and name, each with its id, plus an attribute.
 */
package com.lorrero.android.safecompus.model.bean

data class EmergenceResourcesType(
    val attribute: String,
    val equipmentName: String,
    val equipmentNameId: String,
    val equipmentType: String,
    val equipmentTypeId: String
)
