// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: only what
// the app calls.
package com.bigkoo.pickerview.view

import android.view.View
import android.widget.NumberPicker
import com.bigkoo.pickerview.builder.PickerOptions

/**
 * Options picker: a wheel per non-null list from setNPicker (not linked), items shown by
 * toString(). Changes call OnOptionsSelectChangeListener; "确定" calls OnOptionsSelectListener.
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

    /** Data of the three columns (not linked); null for a missing one. */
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
                // Every item shows its toString() here, unlike the library, whose wheel shows
                // getPickerViewText() for items implementing IPickerViewData.
                picker.displayedValues = list.map { it.toString() }.toTypedArray()
                picker.value = 0
                picker.visibility = View.VISIBLE
            }
        }
    }

    /** Sets the three positions (clamped; 0 for empty columns). */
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
