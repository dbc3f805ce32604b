/*
 * Pairs a grade's display name with its id; data-class equality compares both.
 */
package com.lorrero.android.safecompus.model.bean

data class Grade (
    val gradeName:String,
    val id:String
)
