package com.lorrero.android.safecompus.model.bean

/**
 *  ClassName: MessageContentBean
 */
data class MessageContentBean(

    val title: String,
    val content: String,
    val time: String
)
