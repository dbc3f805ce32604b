/*
 * Immutable id and name with a list of DepartmentChildrensChild, which the generated copy shares
 * rather than duplicates.
 */
package com.lorrero.android.safecompus.model.bean

data class DepartmentChildren(
    val id: String,
    val name: String,
    val children: List<DepartmentChildrensChild>
)
