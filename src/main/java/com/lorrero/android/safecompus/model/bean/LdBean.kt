/*
 * Data class for a named, levelled node.
 */
package com.lorrero.android.safecompus.model.bean

data class LdBean(
    val children: List<Any>,
    val communityId: String,
    val fid: String,
    val fullName: String,
    val id: String,
    val level: Int,
    val name: String,
    val primaryName: String
)
