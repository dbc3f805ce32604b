/*
 * Data class holding one emergency type record, where every property is a read-only non-null
 * String.
 */
package com.lorrero.android.safecompus.model.bean

data class EmergencyTypeBean(
    val createTime: String,
    val creatorId: String,
    val departmentTag: String,
    val id: String,
    val riskContent: String,
    val riskLevel: String,
    val type: String
)
