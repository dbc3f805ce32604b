/*
 * Makes a plain Dialog a full-width sheet at the bottom of the screen. applyWindow sets a
 * transparent background, bottom gravity and the chosen height, and it runs in onCreate, after
 * every height change and before each show so the window always carries these settings. show()
 * displays the dialog while it can't take focus, hides the navigation bar through its decor view,
 * then lets it take focus again.
 */
package com.lorrero.android.safecompus.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * A bottom dialog that hides the navigation bar while shown (immersive), full width, height by [setDialogHeight].
 */
class AutoHideBottomUIDialog(context: Context?) : Dialog(requireNotNull(context)) {

    /**
     * Either a pixel height or WRAP_CONTENT; applyWindow reads it on every call.
     */
    private var dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindow()
    }

    /**
     * Height in pixels; 0 or less wraps the content.
     */
    fun setDialogHeight(height: Int) {
        dialogHeight = if (height > 0) height else ViewGroup.LayoutParams.WRAP_CONTENT
        applyWindow()
    }

    override fun show() {
        val window = window
        // Not focusable while showing, so the navigation bar does not flash; restored after
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        applyWindow()
        super.show()
        // Set once super.show() has attached the decor view, and before focus is allowed back.
        hideBottomUI()
        // Without clearing this flag, the dialog could never receive touches on its inputs or show
        // the keyboard.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    private fun applyWindow() {
        // If the window is still null, nothing is applied now; the calls in onCreate and show
        // apply it later.
        val window = window ?: return
        // Transparent, so the content layout's own background and shape show instead of the
        // default dialog frame.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight)
    }

    @Suppress("DEPRECATION")
    private fun hideBottomUI() {
        // IMMERSIVE_STICKY lets a swipe bring the bars back for a moment, after which they hide
        // again.
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
