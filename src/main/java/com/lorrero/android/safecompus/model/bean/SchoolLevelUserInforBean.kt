/*
 * Holds a user's token, ids, school and authority lists; dataRoleIds and userName are typed Any,
 * so callers must cast them.
 */
package com.lorrero.android.safecompus.model.bean

data class SchoolLevelUserInforBean(
    val authorities: List<String>,
    val clientId: String,
    val dataPoints: List<String>,
    val dataRoleIds: Any,
    val projectId: String,
    val schoolId: String,
    val schoolName: String,
    val scope: List<String>,
    val token: String,
    val userId: String,
    val userName: Any,
    val userType: String
)
