package com.lorrero.android.safecompus.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * 包住地图（或网页）的容器：手指按在里面时，不让外层滚动视图拦截触摸、暂停下拉刷新，
 * 这样在地图上拖动时页面不跟着滚动；抬起后恢复。
 */
class MapContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var scrollView: ViewGroup? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * scrollView：外层滚动视图；swipeRefreshLayout：外层下拉刷新，可以为空。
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
        // 子视图自己消费了 UP 时 onInterceptTouchEvent 收不到，这里也恢复一次
        if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            scrollView?.requestDisallowInterceptTouchEvent(false)
            swipeRefreshLayout?.isEnabled = true
        }
        return super.dispatchTouchEvent(ev)
    }
}
