package com.lorrero.android.safecompus.model.bean

/**
 * Immutable value bundling ten string settings, including bucket, host, directory, policy,
 * signature, expiry and callback, read together as one unit.
 */
data class Result(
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
