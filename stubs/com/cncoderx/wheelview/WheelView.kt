// Stand-in for cncoderx WheelView (com.cncoderx.wheelview), which no registry here serves: only
// what the app calls. The wheel is a plain NumberPicker showing the entries; the layout gives them
// with android:entries="@array/…" (the library's own attributes are not declared here).
package com.cncoderx.wheelview

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/** A wheel of texts; scrolling picks one and calls OnWheelChangedListener. */
open class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {

    private var entries: List<String> = emptyList()
    private var wheelChangedListener: OnWheelChangedListener? = null

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        wrapSelectorWheel = false
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.entries))
            val values = a.getTextArray(0)
            a.recycle()
            if (values != null) setEntries(values.map { it.toString() })
        }
        setOnValueChangedListener { _, oldVal, newVal ->
            wheelChangedListener?.onChanged(this, oldVal, newVal)
        }
    }

    private fun setEntries(list: List<String>) {
        entries = list
        displayedValues = null
        minValue = 0
        maxValue = if (list.isEmpty()) 0 else list.size - 1
        if (list.isNotEmpty()) displayedValues = list.toTypedArray()
    }

    /** The text of item index. */
    fun getItem(index: Int): CharSequence = entries[index]

    fun setOnWheelChangedListener(listener: OnWheelChangedListener?) {
        wheelChangedListener = listener
    }
}
