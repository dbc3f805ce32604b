/*
 * Immutable pair of className and id, where data class equality compares both strings.
 */
package com.lorrero.android.safecompus.model.bean

data class Classe(
    val className: String,
    val id: String
)
