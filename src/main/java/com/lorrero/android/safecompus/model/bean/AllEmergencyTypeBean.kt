/*
 * Holds one emergency type record: its risk content and level, type, department tag and ButtonsYh
 * list.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * As a data class, equality and copy cover all nine constructor fields, including the list.
 */
data class AllEmergencyTypeBean(
    val createTime: String,
    val creatorId: String,
    val departmentTag: String,
    val id: String,
    val riskContent: String,
    val riskLevel: String,
    val system: Int,
    val type: String,
    val hiddenButtonDtoList: List<ButtonsYh>
)
