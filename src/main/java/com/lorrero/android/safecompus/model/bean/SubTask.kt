/*
 * Mutable sub-task record; data-class equality and hashing use all seven fields.
 */
package com.lorrero.android.safecompus.model.bean

data class SubTask(
    var checkItem: String,
    var desc: String,
    var id: String,
    var recordId: String,
    var specialId: String,
    var status: Int,
    var templateId: String
)
