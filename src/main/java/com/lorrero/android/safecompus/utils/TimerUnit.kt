/*
 * Runs a 60-second countdown on a TextView. It disables the view and shows the seconds left on
 * each tick; when the countdown finishes or cancel() is called, the view is re-enabled and shows
 * the text read at construction, or a default label if that text was empty.
 */
package com.lorrero.android.safecompus.utils

import android.os.CountDownTimer
import android.widget.TextView

/**
 * The 60 s countdown of the get-code button: disabled and showing the seconds left, then its text again.
 */
class TimerUnit(private val textView: TextView) {

    /**
     * Read once, at construction, so later changes to the view's text are not what gets restored.
     */
    private val originalText: CharSequence = textView.text
    private var timer: CountDownTimer? = null

    fun startTime() {
        // A restart cancels any running countdown, so two timers never write to the same view.
        timer?.cancel()
        textView.isEnabled = false
        textView.text = "${TOTAL_SECONDS}s后重新获取"
        timer = object : CountDownTimer(TOTAL_SECONDS * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up: 59,400 ms left shows 60s, and 58,999 ms left shows 59s.
                val seconds = (millisUntilFinished + 999) / 1000
                textView.text = "${seconds}s后重新获取"
            }

            override fun onFinish() {
                textView.isEnabled = true
                textView.text = if (originalText.isNotEmpty()) originalText else "获取验证码"
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
        textView.isEnabled = true
        textView.text = if (originalText.isNotEmpty()) originalText else "获取验证码"
    }

    companion object {
        private const val TOTAL_SECONDS = 60
    }
}
