/*
 * Holds one entry with both a text createTime and a Long createTimeStamp; only type can be
 * reassigned, and text, url, eventId and title may be null.
 */
package com.lorrero.android.safecompus.model.bean

data class DailySixTData(
    val createTime: String,
    val createTimeStamp: Long,
    val creatorId: String,
    val finish: Int,
    val fold: Int,
    val id: String,
    val image: String,
    val status: Int,
    val text: String?,
    val toDoList: ToDoList,
    var type: String,
    val url: String?,
    val eventId:String?,
    val title:String?
)
