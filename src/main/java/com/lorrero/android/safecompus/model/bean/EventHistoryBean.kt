/*
 * Data class holding one event history entry; handelName is the only nullable property, and
 * several others are typed Any with no fixed shape.
 */
package com.lorrero.android.safecompus.model.bean

data class EventHistoryBean(
    val accidentImages: List<String>,
    val buttonName: Any,
    val categoryStr: String,
    val content: Any,
    val createTime: String,
    val grade: Any,
    val handelName: String?,
    val hiddenStatus: Any,
    val hiddenStatusStr: Any,
    val photos: Any,
    val reportName: String,
    val source: Any,
    val title: String
)
