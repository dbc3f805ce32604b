/*
 * A suspend extension on an RxHttp Progress that reads three fields and discards them.
 */
package com.lorrero.android.safecompus.ui.main.daily.dailyreport

import rxhttp.wrapper.entity.Progress

internal suspend fun Progress.reportNoReleaseProgress() {
    progress
    currentSize
    totalSize
}
