/*
 * Immutable code and value string pair; being a data class, it gets generated equals, hashCode and
 * copy.
 */
package com.lorrero.android.safecompus.model.bean

data class Buttons(
    val code: String,
    val value: String
)
