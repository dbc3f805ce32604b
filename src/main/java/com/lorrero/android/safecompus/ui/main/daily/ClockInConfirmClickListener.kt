/*
 * Handles a tap on a daily to-do entry by asking in an XPopup confirm dialog whether to clock in.
 * Only a confirm reaches the owner's finishAndChecked, eight outer levels up. Cancel goes to the
 * empty ClockInCancelListener.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.ToDoDto

class ClockInConfirmClickListener(private val outer: DailyInnerItemBlock, private val innerData: ToDoDto) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val confirmPopupView = XPopup.Builder(outer.outer.outer.outer.outer.outer.outer.outer.context)
            .hasNavigationBar(false)
            .asConfirm(
                "提示", "是否打卡?",
                "否", "是",
                object : OnConfirmListener {
                    override fun onConfirm() {
                        // Passes this row's ivDailyState image, the to-do id and the literal 1 to
                        // finishAndChecked.
                        outer.outer.outer.outer.outer.outer.outer.outer.finishAndChecked(
                            outer.item.itemView!!.findViewById(R.id.ivDailyState),
                            innerData.id, 1
                        )
                    }
                }, ClockInCancelListener, false
            )

        confirmPopupView.show()
    }

}
