/*
 * Holds a named option value with a color and level, its parent's name and value, and a list of
 * Child entries.
 */
package com.lorrero.android.safecompus.model.bean

data class InjuredPersonButtonBean(
    val childList: List<Child>,
    val color: String,
    val fatherName: String,
    val fatherValue: Int,
    val level: Int,
    val name: String,
    val value: Int
)
