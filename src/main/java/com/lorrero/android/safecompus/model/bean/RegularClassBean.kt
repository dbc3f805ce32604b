/*
 * Holds one class's name, id and grade name as mutable strings.
 */
package com.lorrero.android.safecompus.model.bean

data class RegularClassBean(
    var className: String,
    var classId: String,
    var gradeName: String
)
