/*
 * Holds one device record as an immutable data class, with equality and copy built from all ten
 * properties, none of them nullable.
 */
package com.lorrero.android.safecompus.model.bean

data class PassWordOpenDoorBean(
    val buildingIds: List<String>,
    val communityId: String,
    val deviceSn: String,
    val emailWarning: Int,
    val id: String,
    val ipAddress: String,
    val isOnline: Int,
    val name: String,
    val remark: String,
    val type: Int
)
