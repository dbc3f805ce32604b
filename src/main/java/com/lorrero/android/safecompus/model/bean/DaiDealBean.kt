/*
 * Holds one record of an item to be dealt with, as an immutable data class whose fields carry
 * times, status codes, images, two button lists and a linked report event and to-do list.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * The generated equals, hashCode and copy cover every constructor property; creation, deadline and
 * publish times each appear both as a String and a Long stamp, and nothing here keeps each pair in
 * step.
 */
data class DaiDealBean(
    val address: Any,
    val backId: String,
    val createTime: String,
    val createTimeStamp: Long,
    val creatorId: String,
    val deadline: String,
    val deadlineStamp: Long,
    val description: String,
    val detailType: String,
    val detailTypeDes: String,
    val disasterGradeType: String,
    val disasterGradeTypeDes: String,
    val eventStatus: Any,
    val finish: Int,
    val fold: Any,
    val id: String,
    val images: List<String>,
    val buttons: List<Buttons>,
    val hiddenButtonDtoList: List<ButtonsYh>,

    val latitude: Any,
    val longitude: Any,
    val module: Int,
    val previousBackId: Any,
    val previousId: Any,
    val previousPersonId: String,
    val previousPersonName: String,
    val publishTime: String,
    val publishTimeStamp: Long,
    val reportAuth: Int,
    val reportEventDto: ReportEventDto,
    val reportEventId: String,
    val schoolId: String,
    val securityType: String,
    val startAuth: Int,
    val status: Int,
    val text: String,
    val timeStatus: Int,
    val toDoList: ToDoList,
    val type: Int
)
