package com.lorrero.android.safecompus.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.blankj.utilcode.util.Utils
import es.dmoral.toasty.Toasty

/**
 * 全局 Toast：错误、普通、成功三种提示，用 Application 的 Context，可在 ViewModel 和子线程里调用。
 * 空消息不提示。Toasty 的 allowQueue 为 false 时（App 里这样配置），新提示替换还在显示的上一条。
 */
object ToastHelper {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private var lastToast: Toast? = null

    fun showErrorToast(msg: String?) {
        show(msg)
    }

    fun showNormalToast(msg: String?) {
        show(msg)
    }

    fun showSuccessToast(msg: String?) {
        show(msg)
    }

    private fun show(msg: String?) {
        if (msg.isNullOrEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(msg)
        } else {
            mainHandler.post { showNow(msg) }
        }
    }

    private fun showNow(msg: String) {
        if (!Toasty.allowQueue) {
            lastToast?.cancel()
        }
        lastToast = Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).also { it.show() }
    }
}
