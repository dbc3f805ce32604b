// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: only what
// the app calls.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

/** Builds an OptionsPickerView; data come later through setNPicker. */
class OptionsPickerBuilder(context: Context, listener: OnOptionsSelectListener) {
    private val options = PickerOptions(context).apply { optionsSelectListener = listener }

    fun setOptionsSelectChangeListener(listener: OnOptionsSelectChangeListener) =
        apply { options.optionsSelectChangeListener = listener }

    /** Visible rows (only recorded; the wheels show three). */
    fun setItemVisibleCount(count: Int) = apply { options.itemVisibleCount = count }

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(options)
}
