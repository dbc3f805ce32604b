package com.lorrero.android.safecompus.model.bean

/**
 * All fields are non-null, so every key must be present in the source data; coordinates and times
 * are kept as strings, not parsed numbers or dates.
 */
data class EmChatBean(
    val avatar: String, // 头像
    val createTime: String, // 创建时间
    val creatorId: String, // 创建人id
    val creatorName: String, // 创建人名称
    val currentAddress: String, // 当前地址
    val currentLatitude: String, // 当前纬度
    val currentLongitude: String, // 当前经度
    val departmentId: String, // 院系id
    val departmentName: String, // 院系名称
    val endTime: String, // 离开时间
    val id: String, // id
    val incidentId: String, // 事故id
    val isMe: Int, // 是否自己发送
    val message: String, // 消息内容
    val messageType: Int, // 通讯类型
    val schoolId: String, // 学院id
    val sourceType: String, // 通讯源
    val startTime: String, // 进入时间
    val status: Int, // 状态
    val url: String // url
)
