/*
 * Nine-field immutable record; creatorName is typed Any, so callers must cast it before use.
 */
package com.lorrero.android.safecompus.model.bean

data class PublicNoticeBean(
    val createTime: String,
    val creatorId: String,
    val creatorName: Any,
    val detail: String,
    val id: String,
    val schoolId: String,
    val status: Int,
    val title: String,
    val url: String
)
