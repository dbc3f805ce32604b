// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video), which no registry here serves: a plain stand-in for the video player (nothing is decoded here). A view with the back button, the title and a status line; setUp, startPlayLogic, onVideoPause/Resume and release move its state and status text.
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class StandardGSYVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class State { NORMAL, PREPARED, PLAYING, PAUSED, RELEASED }

    /** Back button (hidden by default). */
    val backButton: ImageView

    /** Title (hidden by default). */
    val titleTextView: TextView

    /** Status text */
    val statusTextView: TextView

    var url: String? = null
        private set

    var state = State.NORMAL
        private set

    /** The current player (this one unless full screen). */
    val currentPlayer: StandardGSYVideoPlayer get() = this

    init {
        setBackgroundColor(Color.BLACK)
        val density = resources.displayMetrics.density
        val top = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        backButton = ImageView(context).apply {
            setImageResource(android.R.drawable.ic_menu_revert)
            visibility = View.GONE
        }
        titleTextView = TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            visibility = View.GONE
        }
        top.addView(backButton, LinearLayout.LayoutParams((40 * density).toInt(), (40 * density).toInt()))
        top.addView(titleTextView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        addView(top, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        statusTextView = TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        addView(statusTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** Sets url and title; false for an empty url. */
    fun setUp(url: String?, cacheWithPlay: Boolean, title: String?): Boolean {
        // cacheWithPlay is ignored here, while in GSYVideoPlayer a true value caches the stream as
        // it plays.
        if (url.isNullOrBlank()) return false
        this.url = url
        titleTextView.text = title ?: ""
        state = State.PREPARED
        statusTextView.text = "视频已就绪"
        return true
    }

    fun startPlayLogic() {
        if (url == null) return
        state = State.PLAYING
        statusTextView.text = "正在播放"
    }

    fun onVideoPause() {
        if (state == State.PLAYING) {
            state = State.PAUSED
            statusTextView.text = "已暂停"
        }
    }

    fun onVideoResume() {
        if (state == State.PAUSED) {
            state = State.PLAYING
            statusTextView.text = "正在播放"
        }
    }

    fun release() {
        state = State.RELEASED
        statusTextView.text = ""
    }
}
