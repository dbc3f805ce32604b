// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: only what
// the app calls.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

/** 时间选择器的构建器：各 set 方法记下设置，build() 得到 TimePickerView。 */
class TimePickerBuilder(context: Context, listener: OnTimeSelectListener) {
    private val options = PickerOptions(context).apply { timeSelectListener = listener }

    /** true 时在屏幕中间弹出，否则从底部弹出。 */
    fun isDialog(isDialog: Boolean) = apply { options.isDialog = isDialog }
    fun setSubmitText(text: String) = apply { options.submitText = text }
    fun setCancelText(text: String) = apply { options.cancelText = text }
    fun setTitleText(text: String) = apply { options.titleText = text }
    /** 年、月、日、时、分、秒各列是否显示。 */
    fun setType(type: BooleanArray) = apply { options.type = type }
    fun setTitleSize(size: Int) = apply { options.titleSize = size }
    fun setOutSideCancelable(cancelable: Boolean) = apply { options.outSideCancelable = cancelable }
    /** 各列是否循环滚动。 */
    fun isCyclic(cyclic: Boolean) = apply { options.cyclic = cyclic }
    fun setTitleColor(color: Int) = apply { options.titleColor = color }
    fun setSubmitColor(color: Int) = apply { options.submitColor = color }
    fun setCancelColor(color: Int) = apply { options.cancelColor = color }
    fun setTitleBgColor(color: Int) = apply { options.titleBgColor = color }
    fun setBgColor(color: Int) = apply { options.bgColor = color }
    /** 各列后面的单位文字。 */
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { options.labels = arrayOf(year, month, day, hours, mins, seconds) }
    /** true 时单位只在中间选中行显示；这里单位总是写在每列旁边。 */
    fun isCenterLabel(isCenterLabel: Boolean) = apply { options.isCenterLabel = isCenterLabel }

    fun build(): TimePickerView = TimePickerView(options)
}
