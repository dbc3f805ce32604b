package com.lorrero.android.safecompus.common.core

import androidx.annotation.DrawableRes

/**
 * Image load options: placeholder while loading, error on failure or an empty address, circleCrop for a round image.
 * 0 means none.
 */
class ImageOptions(
    @DrawableRes var placeholder: Int = 0,
    @DrawableRes var error: Int = 0,
    @set:JvmName("assignCircleCrop") var circleCrop: Boolean = false
) {
    /** The same switch as [circleCrop]. */
    var isCircleCrop: Boolean
        get() = circleCrop
        @JvmName("assignIsCircleCrop") set(value) {
            circleCrop = value
        }

    fun setCircleCrop(circleCrop: Boolean) {
        this.circleCrop = circleCrop
    }
}
