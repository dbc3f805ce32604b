/*
 * Groups an icon string, a name and a url into one immutable value.
 */
package com.lorrero.android.safecompus.model.bean

data class DoorOpenGuideBean(
    val icon: String,
    val name: String,
    val url: String
)
