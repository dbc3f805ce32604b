package com.lorrero.android.safecompus.utils

/**
 * 全局的快速点击判断。
 */
object ClickFastUtils {

    private const val MIN_DELAY_TIME = 500L
    private var lastClickTime = 0L

    /**
     * 距上次调用不到 500 毫秒时返回 true（算作连点），否则记下这次的时间并返回 false。
     */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        val fast = now - lastClickTime < MIN_DELAY_TIME
        if (!fast) {
            lastClickTime = now
        }
        return fast
    }
}
