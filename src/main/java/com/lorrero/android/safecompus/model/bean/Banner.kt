/*
 * Immutable banner record with content, description, id, image and reference URLs, and an integer
 * type code; Serializable, so it can be passed as serialized data.
 */
package com.lorrero.android.safecompus.model.bean

import java.io.Serializable

data class Banner(
    val content: String,
    val desc: String,
    val id: String,
    val imageUrl: String,
    val refUrl: String,
    val type: Int
):Serializable
