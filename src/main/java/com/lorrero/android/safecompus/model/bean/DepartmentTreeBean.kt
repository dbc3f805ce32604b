/*
 * Holds a node's id and name; its children list may be null as well as empty.
 */
package com.lorrero.android.safecompus.model.bean

data class DepartmentTreeBean(
    val id: String,
    val name: String,
    val children: List<DepartmentChildren>?
)
