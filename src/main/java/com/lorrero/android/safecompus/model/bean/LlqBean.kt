package com.lorrero.android.safecompus.model.bean

/**
 *  ClassName: LlqBean
 */
data class LlqBean(
    val doorName: String,
    val videoPath: String
)
