/*
 * Holds one record as an immutable data class, so equals, hashCode, copy and toString are built
 * from every constructor property, and its question-answer entries are kept as a list of
 * QuestionAndAnswer.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Properties typed Any take any non-null value with no shape enforced, and only backQuestion,
 * fileUrl and readStatus may be null.
 */
data class PartyBuildingBean(
    val acceptIds: Any,
    val backDescription: Any,
    val backId: String,
    val backImages: Any,
    val backQuestion: String?,
    val backStatus: Int,
    val backType: Int,
    val childType: Int,
    val content: String,
    val cover: String,
    val creatorId: String,
    val editor: String,
    val fileName: String,
    val fileUrl: String?,
    val id: String,
    val localUrl: Any,
    val module: Int,
    val publishTime: String,
    val questionAndAnswers: List<QuestionAndAnswer>,
    val range: List<String>,
    val rangeName: Any,
    val readStatus: Int?,
    val schoolId: Any,
    val title: String,
    val type: Int
)
