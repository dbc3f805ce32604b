/*
 * Names the JVM class holding this file's single private list extension.
 */
@file:JvmName("QuestionNaireActivityKt")

package com.lorrero.android.safecompus.ui.questionnaire

private fun <E> MutableList<E>.add(element: HashMap<String, Boolean>) {

}
