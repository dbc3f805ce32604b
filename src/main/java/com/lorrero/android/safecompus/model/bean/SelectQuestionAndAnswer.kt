/*
 * Pairs a question with option texts; question and nullable selectIndex stay mutable.
 */
package com.lorrero.android.safecompus.model.bean

data class SelectQuestionAndAnswer(var question :String,  val option: List<String>,var selectIndex : Int?)
