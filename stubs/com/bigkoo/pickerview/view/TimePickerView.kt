// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: only what
// the app calls.
package com.bigkoo.pickerview.view

import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.builder.PickerOptions
import java.util.Calendar

/**
 * Time picker: a wheel per column setType turns on, starting at now. "确定" passes the picked
 * Date (hidden columns keep the start value) to OnTimeSelectListener.
 */
class TimePickerView(options: PickerOptions) : BasePickerView(options) {

    private val fields = intArrayOf(
        Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND
    )
    private val pickers = arrayOfNulls<NumberPicker>(6)
    private val calendar: Calendar = Calendar.getInstance()

    /**
     * Each column is a platform NumberPicker added to wheelsRow, unlike the library, which draws
     * its own WheelView wheels. As a result, the wheels follow NumberPicker's look and scrolling
     * rather than the library's.
     */
    init {
        val now = calendar
        for (i in 0 until 6) {
            if (!options.type.getOrElse(i) { false }) continue
            val picker = NumberPicker(context)
            picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            when (i) {
                0 -> { picker.minValue = 1900; picker.maxValue = 2100 }
                1 -> { picker.minValue = 1; picker.maxValue = 12 }
                2 -> { picker.minValue = 1; picker.maxValue = now.getActualMaximum(Calendar.DAY_OF_MONTH) }
                3 -> { picker.minValue = 0; picker.maxValue = 23 }
                else -> { picker.minValue = 0; picker.maxValue = 59 }
            }
            picker.value = if (i == 1) now.get(Calendar.MONTH) + 1 else now.get(fields[i])
            picker.wrapSelectorWheel = options.cyclic
            picker.setOnValueChangedListener { _, _, _ -> syncDays() }
            pickers[i] = picker
            wheelsRow.addView(picker)
            val label = options.labels.getOrNull(i)
            if (!label.isNullOrEmpty()) {
                wheelsRow.addView(TextView(context).apply { text = label; setPadding(dp(2), 0, dp(8), 0) })
            }
        }
    }

    /** The day limit follows year and month. */
    private fun syncDays() {
        val dayPicker = pickers[2] ?: return
        val c = Calendar.getInstance()
        c.clear()
        c.set(Calendar.YEAR, pickers[0]?.value ?: calendar.get(Calendar.YEAR))
        c.set(Calendar.MONTH, (pickers[1]?.value ?: (calendar.get(Calendar.MONTH) + 1)) - 1)
        val max = c.getActualMaximum(Calendar.DAY_OF_MONTH)
        if (dayPicker.value > max) dayPicker.value = max
        dayPicker.maxValue = max
    }

    /** The picked time. */
    private fun selectedCalendar(): Calendar {
        val c = calendar.clone() as Calendar
        c.set(Calendar.MILLISECOND, 0)
        c.set(Calendar.DAY_OF_MONTH, 1)
        for (i in 0 until 6) {
            if (i == 2) continue
            val picker = pickers[i] ?: continue
            c.set(fields[i], if (i == 1) picker.value - 1 else picker.value)
        }
        val day = pickers[2]?.value ?: calendar.get(Calendar.DAY_OF_MONTH)
        c.set(Calendar.DAY_OF_MONTH, minOf(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)))
        return c
    }

    override fun onSubmit(v: View) {
        options.timeSelectListener?.onTimeSelect(selectedCalendar().time, v)
    }
}
