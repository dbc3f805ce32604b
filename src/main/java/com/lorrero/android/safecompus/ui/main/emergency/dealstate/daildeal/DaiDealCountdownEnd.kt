/*
 * Stops the countdown view once its countdown ends; the object holds no state, so one instance can
 * serve every countdown view.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import cn.iwgang.countdownview.CountdownView

/**
 * 倒计时结束的回调
 */
internal object DaiDealCountdownEnd : CountdownView.OnCountdownEndListener {
    override fun onEnd(cv: CountdownView) {
        cv.stop()
    }
}
