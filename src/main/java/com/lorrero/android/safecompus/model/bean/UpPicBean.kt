/*
 * Immutable pair of a uri string and a local path string.
 */
package com.lorrero.android.safecompus.model.bean

data class UpPicBean(
    val uri: String,
    val localPath: String
)
