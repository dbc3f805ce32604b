/*
 * Holds one task record as an immutable data class, with nested lists of buttons and sub-tasks
 * alongside its ids, names and Int codes.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * All eleven properties are non-null and have no defaults, so every value must be supplied.
 */
data class MyWorkBotsBean(
        val buttons: List<Button>,
        val emergencyId: String,
        val evacuateName: String,
        val evacuateId: String,
        val id: String,
        val isCommander: Int,
        val isSparse: Int,
        val status: Int,
        val step: Int,
        val subTask: List<SubTaskBean>,
        val taskName: String
)
