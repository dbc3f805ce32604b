package com.lorrero.android.safecompus.ext

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Shows a short toast, on the main thread; an empty message shows nothing.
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
