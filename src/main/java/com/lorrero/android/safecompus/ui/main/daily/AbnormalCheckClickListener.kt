/*
 * Handles a click on a daily item by opening a two-button confirm popup, then turning the chosen
 * button into a numeric status for finishAndChecked on the binder's owner.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.ToDoDto

/**
     * 是否异常弹窗，按选择更新状态
     */
    class AbnormalCheckClickListener(private val outer : DailyItemBinder, val innerData : ToDoDto) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The final false argument below keeps the cancel button visible, so both answers can
            // be picked.
            XPopup.Builder(outer.outer.context).hasNavigationBar(false)
                .asConfirm("提示", "是否有异常?",
                    "无异常","异常",object : OnConfirmListener {
                        override fun onConfirm() {
                            // Choosing 异常 (the confirm button) sends status 2 for this to-do id.
                            outer.outer.finishAndChecked(outer.addItem.itemView!!.findViewById(R.id.ivDailyState), innerData.id, 2)
                        }
                    }, object : OnCancelListener {
                        override fun onCancel() {
                            // Choosing 无异常 (the cancel button) sends status 1, so each button maps
                            // to exactly one status.
                            outer.outer.finishAndChecked(outer.addItem.itemView!!.findViewById(R.id.ivDailyState), innerData.id, 1)
                        }
                    },false
                )
                .show()
        }
    }
