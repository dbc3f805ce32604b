// Stand-in for TimeLineItemDecoration (com.vivian.timelineitemdecoration.itemdecoration), which no registry here serves: only what the app calls. A RecyclerView ItemDecoration that draws a time line (down the middle for two columns, at the left for one), a dot at each item and a round end tag with the end text below the last item. Sizes given to the Builder are in dp.
package com.vivian.timelineitemdecoration.itemdecoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class DotItemDecoration private constructor(private val config: Config) : RecyclerView.ItemDecoration() {

    private class Config(val density: Float) {
        var orientation = VERTICAL
        var itemStyle = STYLE_DRAW_DOT
        var topDistance = 0f
        var bottomDistance = 0f
        var itemInterval = 0f
        var itemPaddingLeft = 0f
        var itemPaddingRight = 0f
        var dotColor = Color.BLUE
        var dotRadius = 4f
        var dotPaddingTop = 0f
        var dotInItemCenter = false
        var lineColor = Color.BLUE
        var lineWidth = 1f
        var endText: String? = null
        var textColor = Color.WHITE
        var textSize = 12f
        var dotPaddingText = 2f
    }

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = config.lineColor
        strokeWidth = config.lineWidth
        style = Paint.Style.STROKE
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = config.dotColor
        style = Paint.Style.FILL
    }
    private val dotRingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = config.lineColor
        strokeWidth = config.lineWidth
        style = Paint.Style.STROKE
    }
    private val endPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = config.lineColor
        style = Paint.Style.FILL
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = config.textColor
        textSize = config.textSize
        textAlign = Paint.Align.CENTER
    }

    private fun spanCount(parent: RecyclerView): Int = when (val lm = parent.layoutManager) {
        is StaggeredGridLayoutManager -> lm.spanCount
        is GridLayoutManager -> lm.spanCount
        else -> 1
    }

    private fun spanIndex(view: View): Int = when (val lp = view.layoutParams) {
        is StaggeredGridLayoutManager.LayoutParams -> lp.spanIndex
        is GridLayoutManager.LayoutParams -> lp.spanIndex
        else -> 0
    }

    /** End label radius: half the text width plus padding. */
    private fun endRadius(): Float {
        val text = config.endText ?: return 0f
        val half = maxOf(textPaint.measureText(text), textPaint.textSize) / 2f
        return half + config.dotPaddingText
    }

    /** The line's x: centred for two columns, in the left margin for one. */
    private fun lineX(parent: RecyclerView): Float =
        if (spanCount(parent) >= 2) parent.width / 2f
        else parent.paddingLeft + config.itemPaddingLeft / 2f + config.dotRadius

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spans = spanCount(parent)
        val itemCount = state.itemCount
        outRect.top = (if (position < spans) config.topDistance else config.itemInterval).toInt()
        val side = config.dotRadius + config.lineWidth
        if (spans >= 2) {
            // Left column left of the line, right column right of it
            if (spanIndex(view) == 0) {
                outRect.left = config.itemPaddingLeft.toInt()
                outRect.right = (config.itemPaddingRight + side).toInt()
            } else {
                outRect.left = (config.itemPaddingLeft + side).toInt()
                outRect.right = config.itemPaddingRight.toInt()
            }
        } else {
            outRect.left = (config.itemPaddingLeft + side * 2).toInt()
            outRect.right = config.itemPaddingRight.toInt()
        }
        // Room for the end label and bottom margin under the last row
        if (itemCount > 0 && position >= itemCount - spans) {
            outRect.bottom = (endRadius() * 2 + config.bottomDistance + config.itemInterval).toInt()
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        if (childCount == 0) return
        val x = lineX(parent)
        var top = Float.MAX_VALUE
        var bottom = 0f
        var lastVisible = false
        val lastPosition = state.itemCount - 1
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val childTop = child.top.toFloat()
            val childBottom = child.bottom.toFloat()
            top = minOf(top, childTop)
            bottom = maxOf(bottom, childBottom)
            if (position == lastPosition) lastVisible = true
            val dotY = if (config.dotInItemCenter) (childTop + childBottom) / 2f
            else childTop + config.dotPaddingTop + config.dotRadius
            // Line first, then dots over it
            c.drawLine(x, childTop - config.itemInterval, x, childBottom, linePaint)
            c.drawCircle(x, dotY, config.dotRadius, dotPaint)
            c.drawCircle(x, dotY, config.dotRadius, dotRingPaint)
        }
        if (top == Float.MAX_VALUE) return
        if (lastVisible && config.endText != null) {
            val radius = endRadius()
            val centerY = bottom + config.itemInterval + radius
            c.drawLine(x, bottom, x, centerY - radius, linePaint)
            c.drawCircle(x, centerY, radius, endPaint)
            val baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2f
            c.drawText(config.endText!!, x, baseline, textPaint)
        }
    }

    class Builder(context: Context) {
        private val config = Config(context.resources.displayMetrics.density)

        private fun dp(value: Float): Float = value * config.density

        /** 1 is vertical (only vertical is drawn). */
        fun setOrientation(orientation: Int): Builder = apply { config.orientation = orientation }

        /**
         * The style is stored here but nothing reads it, so every item gets the same drawn dot and
         * ring; the library also has a resource style that draws an image at each item instead.
         */
        fun setItemStyle(itemStyle: Int): Builder = apply { config.itemStyle = itemStyle }

        fun setTopDistance(distance: Float): Builder = apply { config.topDistance = dp(distance) }

        fun setBottomDistance(distance: Float): Builder = apply { config.bottomDistance = dp(distance) }

        fun setItemInterVal(interval: Float): Builder = apply { config.itemInterval = dp(interval) }

        fun setItemPaddingLeft(padding: Float): Builder = apply { config.itemPaddingLeft = dp(padding) }

        fun setItemPaddingRight(padding: Float): Builder = apply { config.itemPaddingRight = dp(padding) }

        fun setDotColor(color: Int): Builder = apply { config.dotColor = color }

        fun setDotRadius(radius: Int): Builder = apply { config.dotRadius = dp(radius.toFloat()) }

        fun setDotPaddingTop(padding: Int): Builder = apply { config.dotPaddingTop = dp(padding.toFloat()) }

        fun setDotInItemOrientationCenter(center: Boolean): Builder = apply { config.dotInItemCenter = center }

        fun setLineColor(color: Int): Builder = apply { config.lineColor = color }

        fun setLineWidth(width: Float): Builder = apply { config.lineWidth = dp(width) }

        fun setEndText(text: String): Builder = apply { config.endText = text }

        fun setTextColor(color: Int): Builder = apply { config.textColor = color }

        /** Text size in sp. */
        fun setTextSize(size: Float): Builder = apply { config.textSize = dp(size) }

        fun setDotPaddingText(padding: Float): Builder = apply { config.dotPaddingText = dp(padding) }

        fun create(): DotItemDecoration = DotItemDecoration(config)
    }

    companion object {
        const val VERTICAL = 1
        const val STYLE_DRAW_DOT = 0
    }
}
