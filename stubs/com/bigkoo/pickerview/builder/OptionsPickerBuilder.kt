// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: only what
// the app calls.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

/** 选项选择器的构建器：build() 得到 OptionsPickerView，数据之后用 setNPicker 给出。 */
class OptionsPickerBuilder(context: Context, listener: OnOptionsSelectListener) {
    private val options = PickerOptions(context).apply { optionsSelectListener = listener }

    fun setOptionsSelectChangeListener(listener: OnOptionsSelectChangeListener) =
        apply { options.optionsSelectChangeListener = listener }

    /** 可见的行数（这里的滚轮固定显示三行，只记下该值）。 */
    fun setItemVisibleCount(count: Int) = apply { options.itemVisibleCount = count }

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(options)
}
