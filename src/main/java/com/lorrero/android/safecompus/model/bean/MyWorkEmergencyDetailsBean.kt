/*
 * Holds task details with the same six fields as MyWorkEmergencyBean.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Here groupName and time are String, so no runtime type check is needed.
 */
data class MyWorkEmergencyDetailsBean(
        val date: String,
        val groupName: String,
        val status: Int,
        val subTask: List<String>,
        val taskName: String,
        val time: String
)
