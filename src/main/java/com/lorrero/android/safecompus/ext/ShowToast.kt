package com.lorrero.android.safecompus.ext

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * 短时间显示一条 Toast；不在主线程调用时转到主线程显示。空消息不显示。
 */
fun Context.showToast(msg: String?) {
    if (msg.isNullOrEmpty()) return
    val context = applicationContext ?: this
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    } else {
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
    }
}

fun Context.showToast(@StringRes resId: Int) {
    showToast(getString(resId))
}

@JvmName("showToastIn")
fun showToast(context: Context, msg: String?) {
    context.showToast(msg)
}
