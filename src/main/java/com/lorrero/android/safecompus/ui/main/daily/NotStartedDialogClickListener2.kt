package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lorrero.android.safecompus.model.bean.ToDoDto

class NotStartedDialogClickListener2(private val outer: DailyInnerItemBlock, private val innerData: ToDoDto) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val confirmPopupView = XPopup.Builder(outer.outer.outer.outer.outer.outer.outer.outer.context)
            .hasNavigationBar(false)
            .asConfirm(
                "任务暂未开始", "开始时间：" + innerData.toDoStartTime,
                "否", "是",
                object : OnConfirmListener {
                    override fun onConfirm() {
                        // Nothing from innerData is used here; the start time only appears in the
                        // message text.
                        outer.outer.outer.outer.outer.outer.outer.outer.initResourseData()
                    }
                }, NotStartedCancelListener2, false
            )

        confirmPopupView.show()
    }

}
