/*
 * Immutable pair of user name and password, compared field by field.
 */
package com.lorrero.android.safecompus.model.bean

data class UsersBean(
    val userName: String,
    val passWord: String
)
