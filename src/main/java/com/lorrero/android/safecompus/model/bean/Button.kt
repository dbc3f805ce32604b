/*
 * Immutable button description with a color, a name and two values; valueOne is an Int while
 * valueTwo is typed Any.
 */
package com.lorrero.android.safecompus.model.bean

data class Button(
    val color: String,
    val name: String,
    val valueOne: Int,
    val valueTwo: Any
)
