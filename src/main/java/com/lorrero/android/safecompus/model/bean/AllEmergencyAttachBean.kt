package com.lorrero.android.safecompus.model.bean

/**
 * An emergency message's attachment: an image when fileType is "image", else a video; pathUrl is its address.
 */
data class AllEmergencyAttachBean(
    val fileType: String?,
    val pathUrl: String?
)
