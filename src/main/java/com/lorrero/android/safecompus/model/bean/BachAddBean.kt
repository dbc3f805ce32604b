/*
 * Immutable value class holding four strings: creation time, guard device serial, password and
 * user data id.
 */
package com.lorrero.android.safecompus.model.bean

data class BachAddBean (
    val createTime: String,
    val guardDeviceSn: String,
    val password: String,
    val userdataId: String
)
