/*
 * Attaching to an activity registers a global layout listener on the first child of its content
 * frame. On each layout pass the listener measures the window's visible frame and, if it has
 * changed, sets that child's height either to the space above the keyboard or back to match
 * parent. assistActivity must run after setContentView, since the child has to exist by then. The
 * listener holds the instance, so the returned object need not be kept.
 */
package com.lorrero.android.safecompus.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Where adjustResize fails (full-screen pages) the keyboard covers the input. This watches the content's
 * visible height and sizes the content to the part above the keyboard.
 */
class SoftHideKeyBoardUtil private constructor(activity: Activity) {

    private val childOfContent: View
    private val frameLayoutParams: FrameLayout.LayoutParams
    /**
     * Starts at 0, so the first layout pass always sets a height.
     */
    private var usableHeightPrevious = 0
    private var statusBarHeight = 0

    init {
        // getChildAt(0) is null until a content view has been set.
        val content = activity.findViewById<FrameLayout>(android.R.id.content)!!
        childOfContent = content.getChildAt(0)
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
        frameLayoutParams = childOfContent.layoutParams as FrameLayout.LayoutParams
        // The platform's status bar height, left at 0 if the resource isn't found.
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = activity.resources.getDimensionPixelSize(resourceId)
        }
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {
            // The root view's height is taken as the full window height without the keyboard.
            val usableHeightSansKeyboard = childOfContent.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // More than a quarter of the window covered counts as a keyboard. Example: a
            // 2000-pixel root with 1100 visible gives a difference of 900, which is over 500, so
            // the height becomes 1100 plus the status bar.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // Keyboard shown
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight
            } else {
                // Keyboard hidden
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            }
            // New layout params take effect only after a layout request.
            childOfContent.requestLayout()
            // Recorded only after resizing, so the next pass acts only when the visible height
            // changes again.
            usableHeightPrevious = usableHeightNow
        }
    }

    private fun computeUsableHeight(): Int {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        // The visible frame starts below the status bar; this is why statusBarHeight is added back
        // when the keyboard shows.
        return r.bottom - r.top
    }

    companion object {
        @JvmStatic
        fun assistActivity(activity: Activity) {
            SoftHideKeyBoardUtil(activity)
        }
    }
}
