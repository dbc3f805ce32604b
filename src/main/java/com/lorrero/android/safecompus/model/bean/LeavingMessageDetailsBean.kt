package com.lorrero.android.safecompus.model.bean

import java.io.Serializable

/**
 *  ClassName: LeavingMessageDetailsBean
 */
data class LeavingMessageDetailsBean(
    val address: String,
    val buildingId: String,
    val communityId: String,
    val content: String,
    val createTime: String,
    val creatorId: String,
    val id: String,
    val imageUrl: String,
    val name: String,
    val phoneNumber: String,
    val roomId: String,
    val status: Int,
    val type: Int,
    val unitId: String,
    val updateId: String,
    val updateTime: Any
) :Serializable
