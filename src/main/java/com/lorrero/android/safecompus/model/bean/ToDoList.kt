package com.lorrero.android.safecompus.model.bean

data class ToDoList(
    val count: Int,
    val id: Any,
    val toDoDtos: List<ToDoDto>?,
    val toDoIds: List<String>,
    val unfinished: Int
)
