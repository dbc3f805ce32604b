/*
 * Shows Android toasts from a Context or a Fragment, either in the default position or centered on
 * screen. The Fragment versions forward to the matching Context versions through the fragment's
 * context.
 */
package com.lorrero.android.safecompus.ext

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * Duration defaults to the short toast length, and any Toast length constant may be passed
 * instead.
 */
fun Context.toast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) =
        Toast.makeText(this, text, duration).show()

fun Context.toast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) =
        Toast.makeText(this, resId, duration).show()
/**
 * 居中显示。
 */
fun Context.centerToast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, text, duration).apply {
            // Gravity is set on the built toast before show(), so it appears at the screen center
            // with no x or y offset.
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
}

/**
 * 居中显示。
 */
fun Context.centerToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, resId, duration).apply {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
}

/**
 * 扩展 [Fragment] 显示 Toast。
 */
fun Fragment.toast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    // If the fragment is not attached, context is null and nothing is shown, with no error.
    context?.toast(text, duration)
}

/**
 * 扩展 [Fragment] 显示 Toast。
 */
fun Fragment.toast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    context?.toast(resId, duration)
}

/**
 * 在屏幕中央显示 Toast。
 *
 * 扩展 [Fragment]。
 */
fun Fragment.centerToast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    context?.centerToast(text, duration)
}

/**
 * 在屏幕中央显示 Toast。
 *
 * 扩展 [Fragment]。
 */
fun Fragment.centerToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    context?.centerToast(resId, duration)
}
