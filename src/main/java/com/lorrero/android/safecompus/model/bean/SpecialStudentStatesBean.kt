/*
 * Pairs a mutable name with an integer tag; equality compares both.
 */
package com.lorrero.android.safecompus.model.bean

data class SpecialStudentStatesBean(var name: String, var tag: Int) {
}
