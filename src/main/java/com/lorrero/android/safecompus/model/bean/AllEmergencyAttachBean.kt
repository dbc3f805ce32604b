package com.lorrero.android.safecompus.model.bean

/**
 * 应急消息的附件：fileType 为 "image" 是图片，其他按视频处理；pathUrl 附件地址。
 */
data class AllEmergencyAttachBean(
    val fileType: String?,
    val pathUrl: String?
)
