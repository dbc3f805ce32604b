package com.lorrero.android.safecompus.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorrero.android.safecompus.R

/**
 * The screens' title bar: white text on the theme colour; back button left, title centre, text button right (hidden).
 * The setters return the bar, for chaining. The children are made in code.
 */
class DefaultTopTitleBarWhite @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val barHeight = dp(48f)
    val leftImageView: ImageView
    val centerTitleView: TextView
    val rightTextView: TextView

    init {
        if (background == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        }
        minimumHeight = barHeight

        leftImageView = ImageView(context).apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            val padding = dp(12f)
            setPadding(padding, padding, padding, padding)
            setImageDrawable(BackArrowDrawable(dp(2f).toFloat()))
            contentDescription = "返回"
            isClickable = true
        }
        addView(leftImageView, LayoutParams(barHeight, barHeight, Gravity.START or Gravity.CENTER_VERTICAL))

        centerTitleView = TextView(context).apply {
            id = View.generateViewId()
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        addView(centerTitleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
            leftMargin = barHeight + dp(16f)
            rightMargin = barHeight + dp(16f)
        })

        rightTextView = TextView(context).apply {
            id = View.generateViewId()
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            gravity = Gravity.CENTER
            val padding = dp(15f)
            setPadding(padding, 0, padding, 0)
            visibility = View.GONE
            isClickable = true
        }
        addView(rightTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // wrap_content height means 48dp
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSpec = if (mode == MeasureSpec.EXACTLY) heightMeasureSpec
        else MeasureSpec.makeMeasureSpec(barHeight + paddingTop + paddingBottom, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    /** The centre title */
    fun setCenterTitleText(text: CharSequence?): DefaultTopTitleBarWhite {
        centerTitleView.text = text ?: ""
        return this
    }

    /** The left button's icon; null hides the button */
    fun setLeftImg(drawable: Drawable?): DefaultTopTitleBarWhite {
        leftImageView.setImageDrawable(drawable)
        leftImageView.visibility = if (drawable == null) View.GONE else View.VISIBLE
        return this
    }

    /** The left button's click */
    fun setLeftClickListener(listener: View.OnClickListener?): DefaultTopTitleBarWhite {
        leftImageView.setOnClickListener(listener)
        return this
    }

    /** The right text button's text */
    fun setRightText(text: CharSequence?): DefaultTopTitleBarWhite {
        rightTextView.text = text ?: ""
        return this
    }

    /** Shows or hides the right text button */
    fun setRightTextVisible(visible: Boolean): DefaultTopTitleBarWhite {
        rightTextView.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /** The right text button's click */
    fun setRightClickListener(listener: View.OnClickListener?): DefaultTopTitleBarWhite {
        rightTextView.setOnClickListener(listener)
        return this
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    /**
     * The default back arrow (a white "<") when no icon is set.
     */
    private class BackArrowDrawable(strokeWidth: Float) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            this.strokeWidth = strokeWidth
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

        override fun draw(canvas: Canvas) {
            val b = bounds
            val h = b.height().toFloat()
            val w = b.width().toFloat()
            val path = Path().apply {
                moveTo(b.left + w * 0.65f, b.top + h * 0.2f)
                lineTo(b.left + w * 0.3f, b.top + h * 0.5f)
                lineTo(b.left + w * 0.65f, b.top + h * 0.8f)
            }
            canvas.drawPath(path, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
