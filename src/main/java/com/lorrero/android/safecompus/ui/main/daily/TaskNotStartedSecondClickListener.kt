/*
 * Shows the not-started popup with the task's start time. The confirm button (是) reloads the
 * owner's data through initResourseData. The cancel button (否) is wired to
 * TaskNotStartedSecondCancelListener, which has no effect.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lorrero.android.safecompus.model.bean.ToDoDto

class TaskNotStartedSecondClickListener(private val outer : DailyItemBinder, val innerData : ToDoDto) : View.OnClickListener {
        override fun onClick(v: View?) {
            XPopup.Builder(outer.outer.context).hasNavigationBar(false)
                .asConfirm("任务暂未开始", "开始时间：" + innerData.toDoStartTime,
                    "否","是",object : OnConfirmListener {
                        override fun onConfirm() {
                            outer.outer.initResourseData()
                        }
                    },  TaskNotStartedSecondCancelListener, false
                )
                .show()
        }
    }
