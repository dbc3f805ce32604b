/*
 * Holds one emergency area's count and status as an immutable record.
 */
package com.lorrero.android.safecompus.model.bean

data class AllInjuredStatisticBean(
    val count: Int,
    val emergencyAreaId: String,
    val emergencyAreaName: Any,
    val statisticsStatus: Int
)
