/*
 * Coordinates the views of a chat input bar, which an activity binds one at a time through chained
 * bind calls. Every view is an optional field. Each action checks the views it needs and skips any
 * that are missing. The emoji and more panels live inside bottomLayout, and togglePanel and
 * hideBottomLayout keep at most one of them visible. The keyboard is hidden when a panel opens and
 * is optionally shown when the panels close. The voice switch swaps the text field for the record
 * button, and the record button's visibility serves as the mode flag.
 */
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
 * The chat input's switching: text or voice, and one at a time of the emoji panel, the more panel and the keyboard.
 * Text in the input shows 发送 and hides 更多; a panel button swaps the keyboard for the panel, and a second tap swaps back.
 * Use: ChatUiHelper.with(activity).bindXxx(...), chained.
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

    /**
     * Fetched once from the activity and reused for every show and hide of the keyboard.
     */
    private val inputManager: InputMethodManager =
        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** The chat content (the list's layout) */
    fun bindContentLayout(layout: ViewGroup): ChatUiHelper {
        contentLayout = layout
        return this
    }

    /** The send button, hidden while the input is empty */
    fun bindttToSendButton(button: View): ChatUiHelper {
        sendButton = button
        // Reads the input's current text. If the input is bound later, only later text changes set
        // this button's state.
        button.visibility = if (editText?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    /** The input: a tap hides the panel and shows the keyboard; text changes switch send and more */
    fun bindEditText(edit: EditText): ChatUiHelper {
        editText = edit
        // The input takes focus as soon as it is bound.
        edit.requestFocus()
        edit.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && bottomLayout?.visibility == View.VISIBLE) {
                hideBottomLayout(showKeyboard = true)
            }
            // Returning false lets the EditText still handle the touch itself.
            false
        }
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Send and more are always opposite: with text, send shows and more hides; with
                // none, the reverse.
                val hasText = !s.isNullOrEmpty()
                sendButton?.visibility = if (hasText) View.VISIBLE else View.GONE
                addButton?.visibility = if (hasText) View.GONE else View.VISIBLE
            }
        })
        return this
    }

    /** The panels' container (emoji and more) */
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

    /** The 更多 button: toggles the more panel */
    fun bindToAddButton(button: ImageView): ChatUiHelper {
        addButton = button
        // The more panel is passed as the target and the emoji panel as the other, so opening one
        // closes the other.
        button.setOnClickListener { togglePanel(addLayout, emojiLayout) }
        return this
    }

    /** The emoji button: toggles the emoji panel */
    fun bindToEmojiButton(button: ImageView): ChatUiHelper {
        emojiButton = button
        // The same call with the roles reversed.
        button.setOnClickListener { togglePanel(emojiLayout, addLayout) }
        return this
    }

    /** The hold-to-talk button (in place of the input in voice mode) */
    fun bindAudioBtn(button: RecordButton): ChatUiHelper {
        audioButton = button
        return this
    }

    /** The text/voice switch */
    fun bindAudioIv(iv: ImageView): ChatUiHelper {
        audioIv = iv
        iv.setOnClickListener {
            val edit = editText
            val audio = audioButton
            // Both the input and the record button must be bound, or the tap is ignored.
            if (audio == null || edit == null) return@setOnClickListener
            // A visible record button means voice mode is on.
            if (audio.visibility == View.VISIBLE) {
                // Back to text
                audio.visibility = View.GONE
                edit.visibility = View.VISIBLE
                showSoftInput()
            } else {
                // To voice
                audio.visibility = View.VISIBLE
                edit.visibility = View.GONE
                // The panels close without the keyboard, and then any open keyboard is hidden,
                // leaving only the record button.
                hideBottomLayout(showKeyboard = false)
                hideSoftInput()
            }
        }
        return this
    }

    private fun togglePanel(target: ViewGroup?, other: ViewGroup?) {
        val bottom = bottomLayout ?: return
        // A second tap on the button of the open panel closes the panels and shows the keyboard.
        // If the other panel is open, it is swapped for this one and the container stays visible.
        if (bottom.visibility == View.VISIBLE && target?.visibility == View.VISIBLE) {
            hideBottomLayout(showKeyboard = true)
            return
        }
        // The keyboard hides before the panel is shown.
        hideSoftInput()
        // Opening a panel in voice mode goes back to text
        if (audioButton?.visibility == View.VISIBLE) {
            audioButton?.visibility = View.GONE
            editText?.visibility = View.VISIBLE
        }
        other?.visibility = View.GONE
        // The target is made visible before its container, so the panel appears at once.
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
        // Without a bound input there is nothing to focus, so the call returns.
        val edit = editText ?: return
        edit.requestFocus()
        // Posted to the input's message queue, so the request runs after the current visibility
        // and focus changes have been applied.
        edit.post { inputManager.showSoftInput(edit, 0) }
    }

    private fun hideSoftInput() {
        val edit = editText ?: return
        // Uses the input's window token. When no keyboard is showing, the call has no visible
        // effect.
        inputManager.hideSoftInputFromWindow(edit.windowToken, 0)
    }

    /**
     * The constructor is private, so with is the only way to create a helper. Each call builds a
     * new one that has nothing bound yet.
     */
    companion object {
        @JvmStatic
        fun with(activity: Activity): ChatUiHelper = ChatUiHelper(activity)
    }
}
