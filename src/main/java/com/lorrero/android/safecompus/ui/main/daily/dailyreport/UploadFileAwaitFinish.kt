package com.lorrero.android.safecompus.ui.main.daily.dailyreport

import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.ext.showToast
import rxhttp.wrapper.entity.Progress

/**
 * 选图后上传图片的进度回调：进度到 100（字节已全部传完）时提示上传成功；
 * 图片地址随后从上传接口的应答里取（见 onActivityResult）。
 */
internal fun uploadFileAwaitFinish(): suspend (Progress) -> Unit = { progress ->
    if (progress.progress == 100) {
        App.instance.showToast("图片上传成功！")
    }
}
