package com.lorrero.android.safecompus.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatButton

/**
 * A rounded button coloured by state (the chat's "发送"): normal, pressed and disabled colours, white text.
 */
class StateButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    private var normalColor = Color.parseColor("#009FE8")
    private var pressedColor = Color.parseColor("#0086C3")
    private var unableColor = Color.parseColor("#CCCCCC")
    private var radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)

    init {
        isAllCaps = false
        minHeight = 0
        minimumHeight = 0
        setTextColor(Color.WHITE)
        updateBackground()
    }

    private fun updateBackground() {
        background = StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_enabled), shape(unableColor))
            addState(intArrayOf(android.R.attr.state_pressed), shape(pressedColor))
            addState(intArrayOf(), shape(normalColor))
        }
    }

    private fun shape(color: Int) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius
    }
}
