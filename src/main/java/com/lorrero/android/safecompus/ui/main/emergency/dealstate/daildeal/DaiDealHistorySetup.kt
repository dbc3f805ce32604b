package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.lzx.library.RecycleSetup
import com.lzx.library.addItem
import com.lzx.library.setText
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import com.lorrero.android.safecompus.model.bean.ToDoDto

internal class DaiDealHistorySetup(val dailDeal: DaiDealBean?, val llEmergencyHistory:LinearLayout)
    : ((RecycleSetup<ToDoDto>) -> Unit) {
    override fun invoke(p1: RecycleSetup<ToDoDto>) {
        dailDeal!!.toDoList.toDoDtos!!.toMutableList()
            .run {
                p1.dataSource(this)
                p1.adapter {
                        addItem(R.layout.item_text_inner) {
                            bindViewHolder { toDoDto, _, _ ->
                                val tvSetScore = itemView!!.findViewById<TextView>(R.id.tvSetScore)
                                val rgFinishType = itemView!!.findViewById<RadioGroup>(R.id.rgDailyFinishType)
                                val ivDailyUpData = itemView!!.findViewById<ImageView>(R.id.ivDailyUpData)
                                val ivDailyState = itemView!!.findViewById<ImageView>(R.id.ivDailyState)
                                // Type 0 hides the state icon and shows "no report needed"; type 5
                                // shows the upload icon and hides the whole history panel. Other
                                // types keep the state icon shown and the upload icon hidden.
                                ivDailyState.visibility = VISIBLE
                                ivDailyUpData.visibility = GONE
                                toDoDto?.let {
                                    when (it.toDoType) {
                                        0 -> {
                                            ivDailyState.visibility = GONE
                                            itemView!!.findViewById<TextView>(R.id.tvHasFinish).run {
                                                visibility = VISIBLE
                                                text = "无需上报"
                                            }
                                        }
                                        5 ->{
                                            ivDailyUpData.visibility = VISIBLE
                                            // Nothing in this binder makes the panel visible
                                            // again, so a single type 5 item keeps it hidden for
                                            // the rest of the list.
                                            llEmergencyHistory.visibility = View.GONE
                                        }
                                    }
                                }
                                // A null item or name becomes the literal text "null", not an
                                // empty label.
                                setText(
                                    R.id.tvSetScore,
                                    toDoDto?.toDoName.toString()
                                )
                                when {
                                    toDoDto!!.toDoFinish == 1 -> {
                                        itemView!!.findViewById<ImageView>(R.id.ivDailyState).loadImage(
                                            context = App.instance.applicationContext,
                                            res = R.drawable.ic_blue_gth,
                                            options = ImageOptions().apply {
                                                placeholder = R.drawable.ic_launcher
                                                error = R.drawable.ic_launcher
                                                circleCrop = true
                                            }
                                        )
                                        itemView!!.findViewById<TextView>(R.id.tvHasFinish).visibility = VISIBLE
                                    }else ->{
                                        itemView!!.findViewById<TextView>(R.id.tvHasFinish).visibility = GONE
                                        itemView!!.findViewById<ImageView>(R.id.ivDailyState).loadImage(
                                            context = App.instance.applicationContext,
                                            res = R.mipmap.ic_normal,
                                            options = ImageOptions().apply {
                                                placeholder = R.drawable.ic_launcher
                                                error = R.drawable.ic_launcher
                                                circleCrop = true
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
            }
    }
}
