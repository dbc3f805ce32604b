/*
 * Mutable record of a user's school platform session: token, client, project and school ids,
 * identity fields, permission lists and a leader flag.
 */
package com.lorrero.android.safecompus.model.bean

data class MiddleAndShortSchoolPlatformBean(
    var authorities: List<String>,
    var clientId: String,
    var dataPoints: List<String>,
    var dataRoleIds: Any,
    var idCard: String,
    var jobNumber: String,
    var name: Any,
    var projectId: String,
    var schoolId: String,
    var schoolName: String,
    var scope: List<String>,
    var token: String,
    var userId: String,
    var userName: String,
    var userType: String,
    var account:String,
    var isLeader:Boolean
)
