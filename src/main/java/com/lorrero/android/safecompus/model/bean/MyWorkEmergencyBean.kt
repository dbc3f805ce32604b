/*
 * Holds one task summary: name, date, status code and sub-task text lines.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * groupName and time are typed Any, so readers must check their runtime type before using them.
 */
data class MyWorkEmergencyBean(
        val date: String,
        val groupName: Any,
        val status: Int,
        val subTask: List<String>,
        val taskName: String,
        val time: Any
)
