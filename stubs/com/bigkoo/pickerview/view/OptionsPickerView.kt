// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: only what
// the app calls.
package com.bigkoo.pickerview.view

import android.view.View
import android.widget.NumberPicker
import com.bigkoo.pickerview.builder.PickerOptions

/**
 * 选项选择器：setNPicker 给出的每个非空列表一个滚轮（各列互不联动），条目显示 toString()。
 * 选中项改变（滑动或 setSelectOptions）时回调 OnOptionsSelectChangeListener，
 * “确定”时回调 OnOptionsSelectListener(第一列位置, 第二列位置, 第三列位置, 按钮)。
 */
class OptionsPickerView<T>(options: PickerOptions) : BasePickerView(options) {

    private val pickers = Array(3) { NumberPicker(context) }
    private val columns = arrayOfNulls<List<T>>(3)

    init {
        for (picker in pickers) {
            picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            picker.wrapSelectorWheel = false
            picker.visibility = View.GONE
            picker.setOnValueChangedListener { _, _, _ -> notifyChanged() }
            wheelsRow.addView(picker)
        }
    }

    /** 三列各自的数据（不联动），没有的列传 null。 */
    fun setNPicker(options1Items: List<T>?, options2Items: List<T>?, options3Items: List<T>?) {
        val lists = arrayOf(options1Items, options2Items, options3Items)
        for (i in 0 until 3) {
            val list = lists[i]
            columns[i] = list
            val picker = pickers[i]
            picker.displayedValues = null
            picker.minValue = 0
            if (list.isNullOrEmpty()) {
                picker.maxValue = 0
                picker.visibility = View.GONE
            } else {
                picker.maxValue = list.size - 1
                picker.displayedValues = list.map { it.toString() }.toTypedArray()
                picker.value = 0
                picker.visibility = View.VISIBLE
            }
        }
    }

    /** 设定三列的选中位置（超出范围的取最近的有效位置，没有数据的列为 0）。 */
    fun setSelectOptions(option1: Int, option2: Int, option3: Int) {
        val wanted = intArrayOf(option1, option2, option3)
        for (i in 0 until 3) {
            val picker = pickers[i]
            picker.value = wanted[i].coerceIn(picker.minValue, picker.maxValue)
        }
        notifyChanged()
    }

    private fun position(i: Int): Int = if (columns[i].isNullOrEmpty()) 0 else pickers[i].value

    private fun notifyChanged() {
        options.optionsSelectChangeListener?.onOptionsSelectChanged(position(0), position(1), position(2))
    }

    override fun onSubmit(v: View) {
        options.optionsSelectListener?.onOptionsSelect(position(0), position(1), position(2), v)
    }
}
