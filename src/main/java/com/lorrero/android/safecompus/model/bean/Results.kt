/*
 * Carries one record's name, address, contact numbers, coordinates and codes as non-null values,
 * with generated equality and copy.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Coordinates are Doubles and status is an Int, while every other field is a String.
 */
data class Results(
    val address: String,
    val administrator: String,
    val buildingType: String,
    val communityType: String,
    val createTime: String,
    val id: String,
    val imageUrl: String,
    val latitude: Double,
    val longitude: Double,
    val name: String,
    val organizationId: String,
    val phoneNumber: String,
    val remark: String,
    val serviceNumber: String,
    val status: Int,
    val streetCode: String,
    val zoneCode: String
)
