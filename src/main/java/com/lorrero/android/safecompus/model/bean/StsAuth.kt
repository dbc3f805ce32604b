/*
 * Bundles ten read-only string values compared together by data-class equality.
 */
package com.lorrero.android.safecompus.model.bean

data class StsAuth(
    val accessid: String,
    val bucket: String,
    val callback: String,
    val dir: String,
    val endPoint: String,
    val expire: String,
    val host: String,
    val policy: String,
    val signature: String,
    val stsAuthUrl: String
)
