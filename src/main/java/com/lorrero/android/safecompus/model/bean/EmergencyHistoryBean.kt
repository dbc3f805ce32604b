/*
 * Holds one emergency history record as immutable values, with equality and copy built from all
 * thirteen properties.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Every property is non-null with no default, so each must be passed in.
 */
data class EmergencyHistoryBean(
    val accidentImages: List<String>,
    val buttonName: String,
    val categoryStr: String,
    val content: String,
    val createTime: String,
    val grade: String,
    val handelName: String,
    val hiddenStatus: String,
    val hiddenStatusStr: String,
    val photos: List<String>,
    val reportName: String,
    val source: String,
    val title: String
)
