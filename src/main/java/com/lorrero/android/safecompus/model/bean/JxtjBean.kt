/*
 * Pairs an image URL with a title.
 */
package com.lorrero.android.safecompus.model.bean

data class JxtjBean(
    var imgUrl: String,
    val title: String,
)
