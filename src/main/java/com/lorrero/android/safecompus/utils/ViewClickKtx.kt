package com.lorrero.android.safecompus.utils

import android.view.View

/**
 * 防重复点击：两次点击间隔不到 [time] 毫秒时，后一次不响应。
 * 上次触发的时间记在这个 View 的点击监听里。
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    setOnClickListener(TriggerClickListener(time) {
        @Suppress("UNCHECKED_CAST")
        block(it as T)
    })
}

private class TriggerClickListener(
    private val delay: Long,
    private val action: (View) -> Unit
) : View.OnClickListener {

    private var lastTime = 0L

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (lastTime == 0L || now - lastTime >= delay) {
            lastTime = now
            action(v)
        }
    }
}
