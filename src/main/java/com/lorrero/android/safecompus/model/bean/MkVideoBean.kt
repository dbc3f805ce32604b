/*
 * Immutable pairing of a door name with a video path.
 */
package com.lorrero.android.safecompus.model.bean

data class MkVideoBean (
    val doorName:String,
    val videoPath:String
)
