/*
 * Configures a recycler list of action buttons for a pending deal and sends each button tap to a
 * reporting screen. An instance is passed to RecycleSetup as a setup lambda. invoke supplies the
 * buttons as the data source, then registers one item layout whose binder shows each button's
 * value and attaches a click handler. The handler checks UserInfoStore.userInfo when the button is
 * tapped, not when the row is bound, to choose between the incident-reporting screen and the
 * accident-report screen. Both screens receive the deal's reportEventId and the tapped button's
 * code.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import android.content.Intent
import android.util.Log
import android.widget.FrameLayout
import android.widget.TextView
import com.lzx.library.RecycleSetup
import com.lzx.library.addItem
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.Buttons
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.accidentreport.AccidentReportActivity
import com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal.daidealreport.DaiDealIncidentReportingActivity

internal class DaiDealButtonsSetup(val fragment: DaiDealFragment,val buttons:List<Buttons>,val dailDeal: DaiDealBean)
    : ((RecycleSetup<Buttons>) -> Unit) {
    override fun invoke(p1: RecycleSetup<Buttons>) {
    p1.run {
        // The size check also guards the buttons[0] reads in the log line; with an empty list, no
        // data source is set here.
        if (buttons.size!= 0) {
            Log.e("tag","buttons======"+buttons.size+buttons[0].code+"     "+buttons[0].value)
            dataSource(buttons as MutableList<Buttons>)
        }
        adapter {
            addItem(R.layout.item_emergency_task_botton) {
                bindViewHolder { buttonItem, _, _ ->
                    itemView!!.findViewById<TextView>(R.id.tvBotName).text = buttonItem!!.value
                    itemView!!.findViewById<FrameLayout>(R.id.fltvBotName).setOnClickListener {
                        if (UserInfoStore.userInfo != null) {
                            val intent = Intent(fragment.activity, DaiDealIncidentReportingActivity::class.java)
                            intent.putExtra("userupdata", dailDeal.reportEventId)//上报id
                            // userupdatatype goes in as an Int and userupdataState as a String, so
                            // the receiving screen must read each one with the matching getter
                            // type.
                            intent.putExtra("userupdatatype", 1)
                            intent.putExtra("userupdataState", "1")
                            intent.putExtra(
                                "userupdatatodoemergencytypevalue",
                                buttonItem.code
                            )
                            fragment.startActivity(intent)
                        } else {
                            val intent = Intent(fragment.activity, AccidentReportActivity::class.java)
                            intent.putExtra("userupdata", dailDeal.reportEventId)//上报id
                            intent.putExtra("backId", dailDeal.backId)
                            intent.putExtra("userupdatatype", 1)
                            intent.putExtra("userupdataState", "1")
                            intent.putExtra(
                                "userupdatatodoemergencytypevalue",
                                buttonItem.code
                            )
                            intent.putExtra("userupdatatodofinish","1")//是否更新待办
                            fragment.startActivity(intent)
                        }
                    }
                }
            }
        }
    }
    }
}
