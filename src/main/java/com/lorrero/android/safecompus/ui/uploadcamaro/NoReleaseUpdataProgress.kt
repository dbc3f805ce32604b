/*
 * Takes an RxHttp upload Progress and reads its percentage, uploaded bytes and total bytes.
 */
package com.lorrero.android.safecompus.ui.uploadcamaro

import rxhttp.wrapper.entity.Progress

suspend fun noReleaseUpdataProgress(progress: Progress) {
    //进度
    progress.progress
    //当前已上传的字节大小
    progress.currentSize
    //总字节大小
    progress.totalSize
}
