package com.lorrero.android.safecompus.model.bean

/**
 * Version fields are Strings, so comparing them as text misorders versions such as "10" and "9".
 */
data class VersionCodeBean(
    val apkUrl: String,
    val availableVersion: String,
    val content: String,
    val createTime: String,
    val id: String,
    val lastVersion: String,
    val status: Int,
    val type: Int
)
