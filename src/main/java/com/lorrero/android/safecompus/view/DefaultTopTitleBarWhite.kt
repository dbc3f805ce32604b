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
 * 页面顶部的标题栏：主题色底，白色文字。左边返回按钮，中间标题，右边文字按钮（默认隐藏）。
 * 各个 set 方法都返回自己，可以连着调用。子控件在代码里创建。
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
        // 布局里写 wrap_content 时高度固定为 48dp
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSpec = if (mode == MeasureSpec.EXACTLY) heightMeasureSpec
        else MeasureSpec.makeMeasureSpec(barHeight + paddingTop + paddingBottom, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    /** 中间的标题 */
    fun setCenterTitleText(text: CharSequence?): DefaultTopTitleBarWhite {
        centerTitleView.text = text ?: ""
        return this
    }

    fun getCenterTitleText(): CharSequence = centerTitleView.text

    /** 左边按钮的图标；传 null 时隐藏左边按钮 */
    fun setLeftImg(drawable: Drawable?): DefaultTopTitleBarWhite {
        leftImageView.setImageDrawable(drawable)
        leftImageView.visibility = if (drawable == null) View.GONE else View.VISIBLE
        return this
    }

    /** 左边按钮的点击 */
    fun setLeftClickListener(listener: View.OnClickListener?): DefaultTopTitleBarWhite {
        leftImageView.setOnClickListener(listener)
        return this
    }

    /** 右边的文字按钮的文字 */
    fun setRightText(text: CharSequence?): DefaultTopTitleBarWhite {
        rightTextView.text = text ?: ""
        return this
    }

    /** 右边文字按钮显示或隐藏 */
    fun setRightTextVisible(visible: Boolean): DefaultTopTitleBarWhite {
        rightTextView.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /** 右边文字按钮的点击 */
    fun setRightClickListener(listener: View.OnClickListener?): DefaultTopTitleBarWhite {
        rightTextView.setOnClickListener(listener)
        return this
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    /**
     * 没有设置图标时的默认返回箭头（白色 "<"）。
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
