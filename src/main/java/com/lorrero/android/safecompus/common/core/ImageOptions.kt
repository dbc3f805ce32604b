package com.lorrero.android.safecompus.common.core

import androidx.annotation.DrawableRes

/**
 * 图片加载选项：placeholder 加载中显示的图，error 加载失败（或地址为空）时显示的图，circleCrop 是否裁成圆形。
 * 0 表示不设置。
 */
class ImageOptions(
    @DrawableRes var placeholder: Int = 0,
    @DrawableRes var error: Int = 0,
    @set:JvmName("assignCircleCrop") var circleCrop: Boolean = false
) {
    /** 与 [circleCrop] 是同一个开关。 */
    var isCircleCrop: Boolean
        get() = circleCrop
        @JvmName("assignIsCircleCrop") set(value) {
            circleCrop = value
        }

    fun setCircleCrop(circleCrop: Boolean) {
        this.circleCrop = circleCrop
    }
}
