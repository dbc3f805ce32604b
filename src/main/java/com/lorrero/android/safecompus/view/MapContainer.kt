package com.lorrero.android.safecompus.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Holds a map (or web page): while a finger is down in it the outer scroll view may not intercept and
 * pull-to-refresh is paused, so dragging the map does not scroll the page; both resume on release.
 */
class MapContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var scrollView: ViewGroup? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * scrollView: the outer scroll view; swipeRefreshLayout: the outer refresh layout, may be null.
     */
    fun setScrollView(scrollView: ViewGroup?, swipeRefreshLayout: SwipeRefreshLayout? = null) {
        this.scrollView = scrollView
        this.swipeRefreshLayout = swipeRefreshLayout
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                scrollView?.requestDisallowInterceptTouchEvent(true)
                swipeRefreshLayout?.isEnabled = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                scrollView?.requestDisallowInterceptTouchEvent(false)
                swipeRefreshLayout?.isEnabled = true
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // onInterceptTouchEvent misses an UP that a child consumes, so restore here too
        if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            scrollView?.requestDisallowInterceptTouchEvent(false)
            swipeRefreshLayout?.isEnabled = true
        }
        return super.dispatchTouchEvent(ev)
    }
}
