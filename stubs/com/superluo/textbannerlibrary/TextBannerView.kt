// Stand-in for TextBannerView (com.superluo.textbannerlibrary), which no registry here serves: only what the app calls. Shows the setDatas texts one at a time, sliding up to the next every three seconds between startViewAnimator() and stopViewAnimator().
package com.superluo.textbannerlibrary

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper

class TextBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val flipper = ViewFlipper(context)
    private val datas = ArrayList<String>()
    /**
     * The interval is fixed at three seconds here, and the view's XML attributes are never read,
     * whereas the library's TextBannerView takes its interval, text style and animation from those
     * attributes.
     */
    private val interval = 3000L
    private var running = false
    private val flipTask = object : Runnable {
        override fun run() {
            if (!running) return
            flipper.showNext()
            postDelayed(this, interval)
        }
    }

    init {
        flipper.inAnimation = slide(1f, 0f)
        flipper.outAnimation = slide(0f, -1f)
        addView(flipper, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Replaces the texts and shows from the first. */
    fun setDatas(datas: List<String>) {
        val wasRunning = running
        stopViewAnimator()
        this.datas.clear()
        this.datas.addAll(datas)
        flipper.removeAllViews()
        for (text in this.datas) {
            flipper.addView(createTextView(text), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        if (wasRunning) startViewAnimator()
    }

    /** Starts flipping every 3 s (a single text stays still). */
    fun startViewAnimator() {
        if (datas.size > 1 && !running) {
            running = true
            postDelayed(flipTask, interval)
        }
    }

    fun stopViewAnimator() {
        running = false
        removeCallbacks(flipTask)
    }

    override fun onDetachedFromWindow() {
        stopViewAnimator()
        super.onDetachedFromWindow()
    }

    private fun createTextView(text: String): TextView = TextView(context).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(Color.parseColor("#333333"))
        gravity = Gravity.CENTER_VERTICAL or Gravity.START
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
    }

    private fun slide(fromY: Float, toY: Float): Animation =
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
        ).apply { duration = 300 }
}
