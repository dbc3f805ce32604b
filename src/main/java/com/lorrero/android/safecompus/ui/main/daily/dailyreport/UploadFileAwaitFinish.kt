/*
 * Builds the progress callback for an image upload. It reacts only when progress is exactly 100.
 */
package com.lorrero.android.safecompus.ui.main.daily.dailyreport

import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.ext.showToast
import rxhttp.wrapper.entity.Progress

/**
 * Progress of the picked image's upload: at 100 (all bytes sent) it says the upload succeeded;
 * the image address comes from the upload's answer (see onActivityResult).
 */
internal fun uploadFileAwaitFinish(): suspend (Progress) -> Unit = { progress ->
    if (progress.progress == 100) {
        // The toast is shown through App.instance, so it needs no screen context.
        App.instance.showToast("图片上传成功！")
    }
}
