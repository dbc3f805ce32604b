/*
 * Draws a vertical timeline beside its children. The constructor reserves a strip on the left by
 * widening the left padding, and onDraw paints the line and dot inside that strip before the
 * children are drawn on top. mState, changed through setState, chooses the dot colour and whether
 * the line runs past the dot, so stacked rows join into one continuous timeline.
 */
package com.lorrero.android.safecompus.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A timeline row: a left column with the line and dot, the content on the right.
 * setState(1): a plain node (grey dot, line through the row); setState(2): the last node (red dot, line ends at it).
 */
class LogisticsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    /**
     * A 30 dp strip; the axis sits at its centre, 15 dp from the left edge.
     */
    private val axisWidth = (30 * density).toInt()
    private val dotRadius = 5 * density
    /**
     * The dot's centre sits 14 + 5 = 19 dp below the top of the row.
     */
    private val dotTop = 14 * density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#DDDDDD")
        strokeWidth = 1 * density
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mState = STATE_NORMAL

    init {
        // A ViewGroup skips onDraw by default, so without this the timeline would never be
        // painted.
        setWillNotDraw(false)
        // Added to any left padding set in XML, so the children start to the right of the strip.
        setPadding(paddingLeft + axisWidth, paddingTop, paddingRight, paddingBottom)
    }

    fun setState(state: Int) {
        // Invalidates only when the state really changes, which avoids redraws when a list rebinds
        // the same state.
        if (mState != state) {
            mState = state
            invalidate()
        }
    }

    fun getState(): Int = mState

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = axisWidth / 2f
        val cy = dotTop + dotRadius
        // The last node's line stops at the dot's centre, so the timeline ends there. Other rows
        // draw to the bottom edge so the next row's line continues it.
        val lineBottom = if (mState == STATE_LAST) cy else height.toFloat()
        canvas.drawLine(cx, 0f, cx, lineBottom, linePaint)
        // Every state other than STATE_LAST, including unknown values, draws the grey dot.
        dotPaint.color = if (mState == STATE_LAST) Color.RED else Color.parseColor("#999999")
        canvas.drawCircle(cx, cy, dotRadius, dotPaint)
    }

    companion object {
        const val STATE_NORMAL = 1
        const val STATE_LAST = 2
    }
}
