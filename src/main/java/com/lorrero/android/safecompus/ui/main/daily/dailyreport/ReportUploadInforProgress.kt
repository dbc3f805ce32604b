/*
 * A suspend extension on an RxHttp Progress that reads its three fields without using them.
 */
package com.lorrero.android.safecompus.ui.main.daily.dailyreport

import rxhttp.wrapper.entity.Progress

internal suspend fun Progress.reportUploadInforProgress() {
    progress //当前进度 0-100
    currentSize //当前已上传的字节大小
    totalSize //要上传的总字节大小
}
