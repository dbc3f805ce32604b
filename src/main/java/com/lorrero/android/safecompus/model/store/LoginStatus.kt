/*
 * A user counts as logged in whenever UserInfoStore holds saved user info.
 */
package com.lorrero.android.safecompus.model.store

fun isLogin(): Boolean = UserInfoStore.getUserInfo() != null
