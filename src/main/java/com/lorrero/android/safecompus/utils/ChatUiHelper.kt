package com.lorrero.android.safecompus.utils

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.lorrero.android.safecompus.view.RecordButton

/**
 * 聊天输入区的切换：文字/语音、表情面板、更多面板和软键盘之间互斥。
 * 输入框有文字时显示"发送"按钮、隐藏"更多"按钮；点面板按钮时收起键盘打开面板，再点一次收起面板打开键盘。
 * 用法：ChatUiHelper.with(activity).bindXxx(...)，各 bind 方法可连着调用。
 */
class ChatUiHelper private constructor(private val activity: Activity) {

    private var contentLayout: ViewGroup? = null
    private var sendButton: View? = null
    private var editText: EditText? = null
    private var bottomLayout: ViewGroup? = null
    private var emojiLayout: ViewGroup? = null
    private var addLayout: ViewGroup? = null
    private var addButton: ImageView? = null
    private var emojiButton: ImageView? = null
    private var audioButton: RecordButton? = null
    private var audioIv: ImageView? = null

    private val inputManager: InputMethodManager =
        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** 聊天内容区（列表所在的布局） */
    fun bindContentLayout(layout: ViewGroup): ChatUiHelper {
        contentLayout = layout
        return this
    }

    /** 发送按钮：输入框为空时隐藏 */
    fun bindttToSendButton(button: View): ChatUiHelper {
        sendButton = button
        button.visibility = if (editText?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    /** 输入框：点它时收起面板、弹出键盘；文字变化时切换发送/更多按钮 */
    fun bindEditText(edit: EditText): ChatUiHelper {
        editText = edit
        edit.requestFocus()
        edit.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && bottomLayout?.visibility == View.VISIBLE) {
                hideBottomLayout(showKeyboard = true)
            }
            false
        }
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val hasText = !s.isNullOrEmpty()
                sendButton?.visibility = if (hasText) View.VISIBLE else View.GONE
                addButton?.visibility = if (hasText) View.GONE else View.VISIBLE
            }
        })
        return this
    }

    /** 面板的外层（表情面板和更多面板都在里面） */
    fun bindBottomLayout(layout: ViewGroup): ChatUiHelper {
        bottomLayout = layout
        return this
    }

    fun bindEmojiLayout(layout: ViewGroup): ChatUiHelper {
        emojiLayout = layout
        return this
    }

    fun bindAddLayout(layout: ViewGroup): ChatUiHelper {
        addLayout = layout
        return this
    }

    /** "更多"按钮：打开/收起更多面板 */
    fun bindToAddButton(button: ImageView): ChatUiHelper {
        addButton = button
        button.setOnClickListener { togglePanel(addLayout, emojiLayout) }
        return this
    }

    /** 表情按钮：打开/收起表情面板 */
    fun bindToEmojiButton(button: ImageView): ChatUiHelper {
        emojiButton = button
        button.setOnClickListener { togglePanel(emojiLayout, addLayout) }
        return this
    }

    /** 按住说话按钮（语音模式时代替输入框显示） */
    fun bindAudioBtn(button: RecordButton): ChatUiHelper {
        audioButton = button
        return this
    }

    /** 文字/语音切换按钮 */
    fun bindAudioIv(iv: ImageView): ChatUiHelper {
        audioIv = iv
        iv.setOnClickListener {
            val edit = editText
            val audio = audioButton
            if (audio == null || edit == null) return@setOnClickListener
            if (audio.visibility == View.VISIBLE) {
                // 切回文字
                audio.visibility = View.GONE
                edit.visibility = View.VISIBLE
                showSoftInput()
            } else {
                // 切到语音
                audio.visibility = View.VISIBLE
                edit.visibility = View.GONE
                hideBottomLayout(showKeyboard = false)
                hideSoftInput()
            }
        }
        return this
    }

    private fun togglePanel(target: ViewGroup?, other: ViewGroup?) {
        val bottom = bottomLayout ?: return
        if (bottom.visibility == View.VISIBLE && target?.visibility == View.VISIBLE) {
            hideBottomLayout(showKeyboard = true)
            return
        }
        hideSoftInput()
        // 语音模式下打开面板时回到文字模式
        if (audioButton?.visibility == View.VISIBLE) {
            audioButton?.visibility = View.GONE
            editText?.visibility = View.VISIBLE
        }
        other?.visibility = View.GONE
        target?.visibility = View.VISIBLE
        bottom.visibility = View.VISIBLE
    }

    private fun hideBottomLayout(showKeyboard: Boolean) {
        bottomLayout?.visibility = View.GONE
        emojiLayout?.visibility = View.GONE
        addLayout?.visibility = View.GONE
        if (showKeyboard) showSoftInput()
    }

    private fun showSoftInput() {
        val edit = editText ?: return
        edit.requestFocus()
        edit.post { inputManager.showSoftInput(edit, 0) }
    }

    private fun hideSoftInput() {
        val edit = editText ?: return
        inputManager.hideSoftInputFromWindow(edit.windowToken, 0)
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): ChatUiHelper = ChatUiHelper(activity)
    }
}
