/*
 * Immutable pair of an integer code and a string value.
 */
package com.lorrero.android.safecompus.model.bean

data class SleepCheckNumBean(
    val code: Int,
    val value: String
)
