/*
 * Tracks which action radio is checked and rebuilds the report screen to match. The checked id is
 * first mapped to the activity's actionState (0 or 1). The two detail layouts are then shown or
 * hidden, and the title bar's right-hand submit text is set up. The submit click handler reads the
 * activity's text, picture path and actionState when it is clicked, not when it is attached.
 */
package com.lorrero.android.safecompus.ui.main.daily.dailyreport

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite

internal class ActionRadioListener(private val activity: DailyNoIncidentReportingActivity): RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Ids other than these two leave actionState unchanged. It is written before the views
        // change, so a later submit click sees the current choice.
        when (checkedId) {
            R.id.rbActionNormal -> activity.actionState = 0
            R.id.rbActionUnNormal -> activity.actionState = 1
        }

        when (checkedId) {
            R.id.rbActionNormal -> {
                activity.findViewById<LinearLayout>(R.id.llActionUnNormal).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.llActionBot).visibility = View.GONE

                // Choosing the normal option hides both detail layouts and shows a submit text in
                // the title bar.
                activity.findViewById<DefaultTopTitleBarWhite>(R.id.NoReportTitle).setRightText("提交")
                        .setRightTextVisible(true)
                        .setRightClickListener(View.OnClickListener {

                            val content = activity.findViewById<EditText>(R.id.etNoIncidentreport).text.toString().trim()

                            // Empty text is checked first. With no text and no picture, only the
                            // empty-feedback toast appears.
                            if (content.isNotEmpty()) {
                                if (activity.mPicturePath.isNullOrEmpty()) {
                                    App.instance.showToast("请先选择图片！")
                                } else if (activity.actionState == 0) {
                                    activity.uploadInfor(activity.upDataId!!,1,content,activity.picUrl!!,activity.address)
                                }
                            } else {
                                App.instance.showToast("反馈说明不能为空！")
                            }
                        })
            }
            R.id.rbActionUnNormal -> {
                activity.findViewById<LinearLayout>(R.id.llActionUnNormal).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.llActionBot).visibility = View.VISIBLE

                // Choosing the abnormal option shows both detail layouts and hides the submit
                // text.
                activity.findViewById<DefaultTopTitleBarWhite>(R.id.NoReportTitle).setRightTextVisible(false)
            }
        }
    }
}
