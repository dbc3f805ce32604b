/*
 * A private function object that toasts an error's message followed directly by its cause, with no
 * separator. A null message or cause prints as the text "null".
 */
package com.lorrero.android.safecompus.ui.main.daily.dailyreport

import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.ext.showToast

private object ShowErrorToast : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        App.instance.showToast("错误："+error.message+error.cause)
    }
}
