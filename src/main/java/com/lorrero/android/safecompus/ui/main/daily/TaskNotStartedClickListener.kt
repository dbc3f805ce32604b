package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lorrero.android.safecompus.model.bean.ToDoDto

/**
     * 未到任务开始时间弹窗提醒并更新列表
     */
    class TaskNotStartedClickListener(private val outer : DailyItemBinder, val innerData : ToDoDto) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Pressing "是" reloads the task list so tasks whose start time has passed become
            // actionable; "否" only closes the popup.
            XPopup.Builder(outer.outer.context).hasNavigationBar(false)
                .asConfirm("任务暂未开始", "开始时间：" + innerData.toDoStartTime,
                    "否","是",object : OnConfirmListener {
                        override fun onConfirm() {
                            outer.outer.initResourseData()
                        }
                    },  TaskNotStartedCancelListener, false
                )
                .show()
        }
    }
