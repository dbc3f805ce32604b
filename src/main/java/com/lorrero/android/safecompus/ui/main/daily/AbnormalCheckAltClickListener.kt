/*
 * Asks in an XPopup confirm dialog whether the daily item is abnormal and passes the answer to
 * finishAndChecked on the binder's owner, with the item's state icon and the to-do id.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.ToDoDto

class AbnormalCheckAltClickListener(private val outer : DailyItemBinder, val innerData : ToDoDto) : View.OnClickListener {
        override fun onClick(v: View?) {
            XPopup.Builder(outer.outer.context).hasNavigationBar(false)
                .asConfirm("提示", "是否有异常?",
                    "无异常","异常",object : OnConfirmListener {
                        override fun onConfirm() {
                            // The confirm button, labelled 异常, records status 2. The state icon is
                            // looked up in the binder's current item view at click time.
                            outer.outer.finishAndChecked(outer.addItem.itemView!!.findViewById(R.id.ivDailyState), innerData.id, 2)
                        }
                    }, object : OnCancelListener {
                        override fun onCancel() {
                            // The cancel button, labelled 无异常, records status 1.
                            outer.outer.finishAndChecked(outer.addItem.itemView!!.findViewById(R.id.ivDailyState), innerData.id, 1)
                        }
                    },false
                )
                .show()
        }
    }
