package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lorrero.android.safecompus.model.bean.ToDoDto

class TaskNotStartedAltClickListener(private val outer : DailyItemBinder, val innerData : ToDoDto) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Same behaviour as TaskNotStartedClickListener: "是" reloads the data, and "否" only
            // dismisses.
            XPopup.Builder(outer.outer.context).hasNavigationBar(false)
                .asConfirm("任务暂未开始", "开始时间：" + innerData.toDoStartTime,
                    "否","是",object : OnConfirmListener {
                        override fun onConfirm() {
                            outer.outer.initResourseData()
                        }
                    },  TaskNotStartedAltCancelListener, false
                )
                .show()
        }
    }
