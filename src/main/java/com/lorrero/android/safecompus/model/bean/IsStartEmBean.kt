/*
 * Immutable data class holding region, images, an Int isPractice and coordinates.
 */
package com.lorrero.android.safecompus.model.bean

data class IsStartEmBean(
    val createTime: String,
    val disasterTypeName:String,//灾害类型
    val hiddenImages: List<String>,
    val id: String,
    val isPractice: Int,
    val regionName: String,
    val longitude: String,
    val latitude: String
)
