/*
 * Immutable record of a message type, with its content template and parameter count.
 */
package com.lorrero.android.safecompus.model.bean

data class MessageTypeBean(
    val contentTemplate: String,
    val disasterType: Any,
    val id: String,
    val name: String,
    val paramList: Any,
    val paramNum: Int
)
