package com.lorrero.android.safecompus.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * 全屏/沉浸式页面里 adjustResize 不生效时，软键盘弹出会挡住输入框。
 * 监听内容区可见高度的变化，把内容区的高度改成键盘以上的可见高度。
 */
class SoftHideKeyBoardUtil private constructor(activity: Activity) {

    private val childOfContent: View
    private val frameLayoutParams: FrameLayout.LayoutParams
    private var usableHeightPrevious = 0
    private var statusBarHeight = 0

    init {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)!!
        childOfContent = content.getChildAt(0)
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
        frameLayoutParams = childOfContent.layoutParams as FrameLayout.LayoutParams
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = activity.resources.getDimensionPixelSize(resourceId)
        }
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {
            val usableHeightSansKeyboard = childOfContent.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight
            } else {
                // 键盘收起
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            }
            childOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    private fun computeUsableHeight(): Int {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top
    }

    companion object {
        @JvmStatic
        fun assistActivity(activity: Activity) {
            SoftHideKeyBoardUtil(activity)
        }
    }
}
