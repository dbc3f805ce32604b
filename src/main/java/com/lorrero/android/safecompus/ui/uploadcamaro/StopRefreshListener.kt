/*
 * Clears the refresh spinner as soon as a swipe starts, so the gesture shows no lasting progress
 * and starts no work here.
 */
package com.lorrero.android.safecompus.ui.uploadcamaro

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

private class StopRefreshListener(private val layout: SwipeRefreshLayout) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        layout.isRefreshing = false
    }
}
