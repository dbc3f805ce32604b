/*
 * A title bar that inflates the title layout into itself and holds references to its left image,
 * right image, centre text and right text so callers can change their content and visibility. The
 * init block calls the three-argument MyTitle function. That function finds the child views and
 * attaches click handlers to the three clickable containers. Each handler forwards to whatever
 * OnTitleListener is stored when the click happens, so setOnTitleListener may be called after
 * construction.
 */
package com.lorrero.android.safecompus.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrero.android.safecompus.R

/**
 * 自定义title
 */
class MyTitle(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * These stay null until init has run MyTitle; every setter and getter below then dereferences
     * them with !!.
     */
    private var rl_title: RelativeLayout? = null
    private var iv_left: ImageView? = null
    private var iv_right: ImageView? = null
    private var tv_title: TextView? = null
    private var tv_right: TextView? = null
    private var ll_left_img: LinearLayout? = null
    private var rl_right_img: RelativeLayout? = null
    private var rl_right_text: RelativeLayout? = null
    // 点击事件
    private var onTitleListener: OnTitleListener? = null
    /**
     * Each method matches one clickable container: ll_left_img, rl_right_img and rl_right_text.
     */
    interface OnTitleListener {
        // 左边图片点击
        fun onLeftImageListener()
        // 右边图片点击
        fun onRightImageListener()
        // 右边文本点击
        fun onRightTextListener()
    }

    /**
     * The layout is inflated with the view's own context property, and the defStyleAttr of 0 is
     * never read.
     */
    init {
        this.MyTitle(context, attrs, 0)
    }

    fun MyTitle(context: Context?) {
        invoke(context, null)
    }

    fun MyTitle(context: Context?, attrs: AttributeSet?) {
        invoke(context, attrs)
    }

    fun MyTitle(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        // 加载布局并初始化控件
        val view = View.inflate(this.context, R.layout.title, this)
        // Each id must exist in the title layout with the type cast to here; a missing id or
        // another view type throws while the view is being built.
        rl_title =view.findViewById(com.lorrero.android.safecompus.R.id.rl_title)
        iv_left = view.findViewById<View>(com.lorrero.android.safecompus.R.id.iv_left) as ImageView
        iv_right = view.findViewById<View>(com.lorrero.android.safecompus.R.id.iv_right) as ImageView
        tv_title = view.findViewById<View>(com.lorrero.android.safecompus.R.id.tv_title) as TextView
        tv_right = view.findViewById<View>(com.lorrero.android.safecompus.R.id.tv_right) as TextView
        ll_left_img = view.findViewById<View>(com.lorrero.android.safecompus.R.id.ll_left_img) as LinearLayout
        rl_right_img = view.findViewById<View>(com.lorrero.android.safecompus.R.id.rl_right_img) as RelativeLayout
        rl_right_text = view.findViewById<View>(com.lorrero.android.safecompus.R.id.rl_right_text) as RelativeLayout

        // The enabled state is read once, right after inflation, so enabling the container later
        // does not add this handler.
        if (ll_left_img!!.isEnabled) {
            ll_left_img!!.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    // The listener is read on every click, so while none is set a click does
                    // nothing.
                    if (onTitleListener != null) {
                        onTitleListener!!.onLeftImageListener()
                    }
                }
            })
        }

        if (rl_right_img!!.isEnabled) {
            rl_right_img!!.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    if (onTitleListener != null) {
                        onTitleListener!!.onRightImageListener()
                    }
                }
            })
        }

        if (rl_right_text!!.isEnabled) {
            rl_right_text!!.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    if (onTitleListener != null) {
                        onTitleListener!!.onRightTextListener()
                    }
                }
            })
        }
    }

    /**
     * 设置title
     *
     * @param titleName
     */
    fun setTitle(titleName: String) {
        tv_title!!.text = titleName
    }

    /**
     * 设置右边文字内容
     *
     * @param titleName
     */
    fun setTextViewRight(titleName: String?) {
        tv_right!!.text = titleName
    }

    /**
     * 设置右边文字布局显示
     */
    fun setRightTextViewVisible() {
        // Only the text view changes; rl_right_text, which carries the click handler, keeps its
        // own visibility.
        tv_right!!.visibility = View.VISIBLE
    }
    fun setRightTextView(text: String?) {
        tv_right!!.text = text
    }

    /**
     * 设置右边文字布局不显示
     */
    fun setRightTextViewGone() {
        tv_right!!.visibility = View.GONE
    }

    /**
     * 设置左边图片
     *
     * @param leftImage
     */
    fun setLeftImage(leftImage: Int) {
        iv_left!!.setImageResource(leftImage)
    }

    /**
     * 设置右图片
     *
     * @param rightImage
     */
    fun setRightImage(rightImage: Int) {
        iv_right!!.setImageResource(rightImage)
    }

    /**
     * 设置左边图片布局显示
     */
    fun setLeftImageVisible() {
        iv_left!!.visibility = View.VISIBLE
    }

    /**
     * 设置左边图片布局消失
     */
    fun setLeftImageGone() {
        iv_left!!.visibility = View.GONE
    }

    /**
     * 设置右边图片布局显示
     */
    fun setRightImageVisible() {
        iv_right!!.visibility = View.VISIBLE
    }

    /**
     * 设置右边图片不显示，但占位
     */
    fun setRightImageInVisible() {
        // INVISIBLE keeps the image's space in the layout, while GONE in setRightImageGone frees
        // it; in both cases the handler on rl_right_img stays.
        iv_right!!.visibility = View.INVISIBLE
    }

    /**
     * 设置右边图片布局不显示
     */
    fun setRightImageGone() {
        iv_right!!.visibility = View.GONE
    }

    /**
     * 得到右边的ImageView控件
     *
     * @return
     */
    fun getRightImageView(): ImageView? {
        // Declared nullable, but after construction this is the same view the setters change.
        return iv_right
    }

    /**
     * 得到右边的TextView控件
     *
     * @return
     */
    fun getRightTextView(): TextView? {
        return tv_right
    }

    /**
     * 设置监听
     *
     * @param onTitleListener
     */
    fun setOnTitleListener(onTitleListener: OnTitleListener?) {
        // Passing null clears the listener, so later clicks do nothing.
        this.onTitleListener = onTitleListener
    }

    private fun invoke(context: Context?, attrs: AttributeSet?) {}
}
