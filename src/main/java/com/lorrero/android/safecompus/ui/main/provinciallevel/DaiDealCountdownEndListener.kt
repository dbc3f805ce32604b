/*
 * Stops a CountdownView when its countdown ends; the singleton holds no state, so views can share
 * it.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import cn.iwgang.countdownview.CountdownView

/**
 * @description : 概述:倒计时时间到停止
 */
internal object DaiDealCountdownEndListener : CountdownView.OnCountdownEndListener {
    override fun onEnd(cv: CountdownView) {
        cv.stop()
    }
}
