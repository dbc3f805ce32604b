package com.lorrero.android.safecompus.utils

/**
 * 完成率（百分比数字，调用方在后面接 "%"）。
 */
object BaiFengbiUtils {

    /**
     * done / total 的百分比，取整数；total 为 0 时返回 "0"。
     */
    @JvmStatic
    fun getBaifb(done: Int, total: Int): String {
        if (total <= 0) return "0"
        return Math.round(done * 100f / total).toString()
    }
}
