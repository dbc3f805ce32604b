/*
 * Holds one user's account record as an immutable data class, so the generated equals, hashCode
 * and copy cover every listed field.
 */
package com.lorrero.android.safecompus.model.bean

/**
 * Only departmentId, counterpart, schoolUrl and schoolLogo may be null; every other field needs a
 * non-null value at construction.
 */
data class UserInfo(
        val avatar: String,
        val id: String,
        val name: String,
        val permissions: List<Permission>,
        val projectId: String,
        val roleType: Int,
        val token: String,
        val userdataId: String,
        val username: String,
        val schoolName: String,
        val departmentName: String,
        val departmentId: String?,
        val counterpart: String?,
        val schoolUrl:String?,
        val schoolLogo:String?,
        val isLeader:Int,
        val centerPhoneNumber: String,
        val departmentTag: String,
        val emergencyPermission: String
)
