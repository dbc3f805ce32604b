package com.lorrero.android.safecompus.model.bean

/**
 * Version fields are Strings; compareVersion compares them by number, so "10" comes after "9".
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
