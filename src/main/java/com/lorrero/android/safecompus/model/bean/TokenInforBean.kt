/*
 * Immutable holder for an access token, its expires_in value and a refresh token.
 */
package com.lorrero.android.safecompus.model.bean

data class TokenInforBean(val access_token: String, val expires_in: Int, val refresh_token: String)
