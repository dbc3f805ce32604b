/*
 * Bundles sixteen read-only fields into one immutable value; creatorName, fileName and
 * noticeStatus are typed Any, so callers must check or cast them before use.
 */
package com.lorrero.android.safecompus.model.bean

data class UploadReleaseBean(
    val content: String,
    val createTime: String,
    val creatorId: String,
    val creatorName: Any,
    val fileName: Any,
    val fileUrl: String,
    val id: String,
    val localUrl: String,
    val noticeStatus: Any,
    val publishTime: String,
    val range: List<String>,
    val rangeName: List<String>,
    val schoolId: String,
    val status: Int,
    val title: String,
    val type: Int
)
