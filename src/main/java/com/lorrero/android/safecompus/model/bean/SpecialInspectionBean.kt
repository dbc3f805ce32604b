/*
 * Holds one special inspection's handler, name, string records and its SubTask list.
 */
package com.lorrero.android.safecompus.model.bean

data class SpecialInspectionBean(
    var createTime: String,
    var handlePerson: String,
    var id: String,
    var name: String,
    var records: List<String>,
    var subTasks: List<SubTask>
)
