/*
 * Bundles ten read-only String fields into one immutable record whose equals, hashCode and copy
 * are generated from all ten.
 */
package com.lorrero.android.safecompus.model.bean

data class UserCountInforBean(
    val avatar: String,
    val id: String,
    val name: String,
    val organizationId: String,
    val password: String,
    val projectCode: String,
    val projectId: String,
    val registryCode: String,
    val userdataId: String,
    val username: String
)
