// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: only what
// the app calls.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

/** Builds a TimePickerView: the setters record options, build() makes it. */
class TimePickerBuilder(context: Context, listener: OnTimeSelectListener) {
    private val options = PickerOptions(context).apply { timeSelectListener = listener }

    /** true shows it centred, else at the bottom. */
    fun isDialog(isDialog: Boolean) = apply { options.isDialog = isDialog }
    fun setSubmitText(text: String) = apply { options.submitText = text }
    fun setCancelText(text: String) = apply { options.cancelText = text }
    fun setTitleText(text: String) = apply { options.titleText = text }
    /** Which of year, month, day, hour, minute, second show. */
    fun setType(type: BooleanArray) = apply { options.type = type }
    fun setTitleSize(size: Int) = apply { options.titleSize = size }
    fun setOutSideCancelable(cancelable: Boolean) = apply { options.outSideCancelable = cancelable }
    /** Whether columns wrap around. */
    fun isCyclic(cyclic: Boolean) = apply { options.cyclic = cyclic }
    fun setTitleColor(color: Int) = apply { options.titleColor = color }
    fun setSubmitColor(color: Int) = apply { options.submitColor = color }
    fun setCancelColor(color: Int) = apply { options.cancelColor = color }
    fun setTitleBgColor(color: Int) = apply { options.titleBgColor = color }
    fun setBgColor(color: Int) = apply { options.bgColor = color }
    /** Unit labels after each column. */
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { options.labels = arrayOf(year, month, day, hours, mins, seconds) }
    /** true shows units on the selected row only; here they always sit beside each column. */
    fun isCenterLabel(isCenterLabel: Boolean) = apply { options.isCenterLabel = isCenterLabel }

    fun build(): TimePickerView = TimePickerView(options)
}
