/*
 * Holds one item's text, cover, file link, publish and read-status values immutably, with equality
 * and copy generated from all fourteen properties.
 */
package com.lorrero.android.safecompus.model.bean

data class LearningImproveBean(
    val backDescription: Any,
    val backImages: Any,
    val content: String,
    val cover: String,
    val editor: String,
    val fileName: String,
    val fileUrl: String,
    val id: String,
    val publishTime: String,
    val range: String,
    val readStatus: Int,
    val schoolId: Any,
    val title: String,
    val type: Int
)
