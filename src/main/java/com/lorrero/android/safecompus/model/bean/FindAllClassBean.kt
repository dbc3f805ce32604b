/*
 * Pairs one Grade with a list of Classe values; data class equality compares both.
 */
package com.lorrero.android.safecompus.model.bean

data class FindAllClassBean(
    val classes: List<Classe>,
    val grade: Grade
)
