// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: only what
// the app calls.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener

/** Options a builder collects for TimePickerView / OptionsPickerView. */
class PickerOptions(val context: Context) {
    var timeSelectListener: OnTimeSelectListener? = null
    var optionsSelectListener: OnOptionsSelectListener? = null
    var optionsSelectChangeListener: OnOptionsSelectChangeListener? = null

    /** Which of year, month, day, hour, minute, second show. */
    var type: BooleanArray = booleanArrayOf(true, true, true, false, false, false)
    var labels: Array<String> = arrayOf("年", "月", "日", "时", "分", "秒")
    var isCenterLabel = true
    var cyclic = false
    var isDialog = false
    var outSideCancelable = true
    var itemVisibleCount = 5

    var titleText: String = ""
    var submitText: String = "确定"
    var cancelText: String = "取消"
    var titleSize = 18
    var titleColor = Color.BLACK
    var submitColor = Color.parseColor("#057DFF")
    var cancelColor = Color.parseColor("#057DFF")
    var titleBgColor = Color.parseColor("#F5F5F5")
    var bgColor = Color.WHITE
}
