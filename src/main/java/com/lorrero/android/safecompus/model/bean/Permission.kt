/*
 * Immutable four-string value whose equality and copy cover all fields.
 */
package com.lorrero.android.safecompus.model.bean

data class Permission(
    val fid: String,
    val id: String,
    val permissionDesc: String,
    val permissionName: String
)
