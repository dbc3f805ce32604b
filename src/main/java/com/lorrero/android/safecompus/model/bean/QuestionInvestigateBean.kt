/*
 * Immutable record with two string lists, a Double totalScore and seven strings; equality compares
 * lists element by element.
 */
package com.lorrero.android.safecompus.model.bean

data class QuestionInvestigateBean(
    val answerList: List<String>,
    val createTime: String,
    val creator: String,
    val deleteStatus: String,
    val id: String,
    val modelName: String,
    val questionKind: String,
    val schoolId: String,
    val totalScore: Double,
    val userIdList: List<String>
)
