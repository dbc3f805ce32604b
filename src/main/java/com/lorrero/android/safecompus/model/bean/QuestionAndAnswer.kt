/*
 * Immutable question with option strings, back images, description and an Int singleOrMulti value.
 */
package com.lorrero.android.safecompus.model.bean

data class QuestionAndAnswer(
    val backDescription: String,
    val backImages: List<String>,
    val option: List<String>,
    val question: String,
    val singleOrMulti: Int
)
