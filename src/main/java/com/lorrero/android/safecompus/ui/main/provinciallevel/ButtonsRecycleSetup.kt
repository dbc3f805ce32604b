/*
 * Supplies the setup for a list of action buttons on a pending emergency item. When buttons are
 * given, it hands them to the RecycleSetup as its data source and binds each row's label to the
 * button's value. Tapping a row opens DaiDealIncidentReportingActivity from the fragment. The
 * activity receives the bean's reportEventId, two fixed flags of 1 and the tapped button's code,
 * so one screen serves every button and only the code tells them apart.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lzx.library.RecycleSetup
import com.lzx.library.addItem
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.Buttons
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal.daidealreport.DaiDealIncidentReportingActivity

/**
 * Implemented as a function object so an instance can be passed wherever a RecycleSetup
 * configuration lambda is expected.
 */
class ButtonsRecycleSetup(private val fragment: DaiDealEmFragment,private val buttons: List<Buttons>,private val dailDeal:DaiDealBean) :
    (RecycleSetup<Buttons>) -> Unit {
    override fun invoke(setup: RecycleSetup<Buttons>) {
        // With an empty list no data source is set here, but the adapter below is still
        // configured.
        if (buttons.isNotEmpty()){
            Log.e("tag","buttons======"+buttons.size+buttons[0].code+"     "+buttons[0].value)
            setup.dataSource(buttons as MutableList<Buttons>)
        }
        setup.adapter {
            addItem(R.layout.item_emergency_task_botton) {
                // The row's data is captured by its own click listener, so each row sends the code
                // of the button it shows.
                bindViewHolder { data, pos, _ ->
                    itemView!!.findViewById<TextView>(R.id.tvBotName).text =
                        data!!.value
                    itemView!!.findViewById<FrameLayout>(R.id.fltvBotName).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            val intent = Intent(fragment.activity,DaiDealIncidentReportingActivity::class.java)
                            intent.putExtra("userupdata",dailDeal!!.reportEventId) //应急事件ID
                            intent.putExtra("userupdatatype",1)
                            intent.putExtra("userupdataState",1)
                            intent.putExtra("userupdatatodoemergencytypevalue",data!!.code) //具体是哪一个操作
                            fragment.startActivity(intent)
                        }
                    })
                }
            }
        }
    }

}
