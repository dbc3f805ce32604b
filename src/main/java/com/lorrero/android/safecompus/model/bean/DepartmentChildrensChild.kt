/*
 * Holds an id, a short name and a full name as one immutable value with structural equality.
 */
package com.lorrero.android.safecompus.model.bean

data class DepartmentChildrensChild(
    val id: String,
    val name: String,
    val fullName: String
)
