/*
 * Holds three read-only integer counts: abnormal, leave and normal.
 */
package com.lorrero.android.safecompus.model.bean

data class StuStatus(
    val abnormal: Int,
    val leave: Int,
    val normal: Int
)
