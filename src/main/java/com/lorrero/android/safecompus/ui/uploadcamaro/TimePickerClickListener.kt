/*
 * Opens a dialog-style time picker on each click and writes the chosen moment into the activity's
 * tvUpLoadCamaroTime view. A new picker is built on every click, and the selected Date is passed
 * as epoch milliseconds to DateUtil.stampToDate for display.
 */
package com.lorrero.android.safecompus.ui.uploadcamaro

import android.view.View
import android.util.Log
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.utils.DateUtil
import java.util.Date

private class TimePickerClickListener(private val activity: UploadCamaroActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        //选择的时间
        TimePickerBuilder(activity, object :
            OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {

                Log.e("tag", "===== getTime(date)=====${date.time}")

                // The text changes only when a time is confirmed; cancelling leaves the earlier
                // value shown.
                activity.findViewById<TextView>(R.id.tvUpLoadCamaroTime).text = DateUtil.stampToDate(date.time)

            }

        })
            .isDialog(true)
            .setSubmitText("确定")                   //确认按钮文字
            .setCancelText("取消")
            .setTitleText("请选择时间")
            .build()
            .show()
    }
}
