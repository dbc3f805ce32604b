/*
 * Holds one notice as an immutable value whose equality, hashing and copy are generated from every
 * constructor property.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Only type, emergencyId and reportUrl accept null; every other property must be supplied.
 */
data class NoticeBean(
    val content: String,
    val createTime: String,
    val createTimeStamp: Long,
    val detailType: String,
    val detailTypeDes: String,
    val finish: Int,
    val id: String,
    val moduleId: Int,
    val publishTime: String,
    val publishTimeStamp: Long,
    val readStatus: Int,
    val schoolId: String,
    val status: Int,
    val title: String,
    val type: Int?,
    val emergencyId: String?,
    val reportUrl: String?,
    val description:String //描述
)
