/*
 * Immutable button description with the same field names as Button, except that every field, both
 * values included, is a String.
 */
package com.lorrero.android.safecompus.model.bean

data class ButtonsYh(
    val name: String,
    val valueOne: String,
    val valueTwo: String,
    val color:String
)
