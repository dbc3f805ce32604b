/*
 * All three public calls take one path. show drops empty text and moves to the main looper if
 * needed. showNow then cancels the previously shown toast when Toasty's queueing is off, shows a
 * plain system toast and remembers it.
 */
package com.lorrero.android.safecompus.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.blankj.utilcode.util.Utils
import es.dmoral.toasty.Toasty

/**
 * App-wide toasts (error, normal, success) on the Application context, callable from ViewModels and any thread.
 * Empty messages show nothing. With Toasty's allowQueue false (as App sets it) a new toast replaces the shown one.
 */
object ToastHelper {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Read and written only in showNow, which always runs on the main thread.
     */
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
        // Looper.myLooper() is null on plain threads, and other threads may have their own looper;
        // both cases post to the main handler.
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
