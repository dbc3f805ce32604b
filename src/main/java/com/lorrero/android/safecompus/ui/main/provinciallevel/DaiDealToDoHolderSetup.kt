/*
 * Binds each to-do row: it sets the row's name, toggles the state and upload icons by to-do type,
 * and picks the state image and the finished label by completion. Through outer.outer it reaches
 * the list setup, so a type 5 row can hide the history area of the enclosing item.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.lzx.library.ViewHolderDsl
import com.lzx.library.setText
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.ToDoDto

internal class DaiDealToDoHolderSetup :
    (ViewHolderDsl<ToDoDto>) -> Unit {
    val outer: DaiDealToDoAdapterSetup

    constructor(outer: DaiDealToDoAdapterSetup) {
        this.outer = outer
    }

    override fun invoke(dsl: ViewHolderDsl<ToDoDto>) {
        dsl.bindViewHolder { item, position, _ ->
            dsl.itemView!!.apply {
                val tvSetScore = findViewById<TextView>(R.id.tvSetScore)
                // 完成状态
                val rgDailyFinishType = findViewById<RadioGroup>(R.id.rgDailyFinishType)
                //单位是否新增上报图标
                val ivDailyUpData = findViewById<ImageView>(R.id.ivDailyUpData)
                val ivDailyState = findViewById<ImageView>(R.id.ivDailyState)
                // Type 0 hides the state icon. Type 5 shows the upload icon and also hides the
                // emergency history row of the enclosing item, not just something in this row.
                // Other types keep the state icon shown and the upload icon hidden.
                ivDailyState.visibility = View.VISIBLE
                // Resetting both icons before the type check keeps a rebound holder from carrying
                // over the previous item's visibility.
                ivDailyUpData.visibility = View.GONE
                // A null item gives a null type, which matches neither case and keeps the defaults
                // just set.
                when (item?.toDoType) {
                    0 -> ivDailyState.visibility = View.GONE
                    5 -> {
                        ivDailyUpData.visibility = View.VISIBLE
                        // Nothing in this binder shows the history area again, so one type 5 row
                        // leaves it hidden for the whole item.
                        outer.outer.llEmergencyHistory.visibility = View.GONE
                    }
                    else -> {
                    }
                }

                // A null name becomes the text "null" through toString.
                dsl.setText<TextView>(R.id.tvDailyName, item?.toDoName.toString())
                if (item!!.toDoFinish == 1) {
                    // Drawable ids go in as url, cropped to a circle, with the launcher icon as
                    // placeholder and error.
                    ivDailyState.loadImage(
                        context = App.getInstance().applicationContext,
                        url = R.drawable.ic_blue_gth,
                        imageOptions = ImageOptions().apply {
                            placeholder = R.drawable.ic_launcher
                            error = R.drawable.ic_launcher
                            isCircleCrop = true
                        }
                    )
                    findViewById<TextView>(R.id.tvHasFinish).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvHasFinish).visibility = View.GONE
                    ivDailyState.loadImage(
                        context = App.getInstance().applicationContext,
                        url = R.mipmap.ic_normal,
                        imageOptions = ImageOptions().apply {
                            placeholder = R.drawable.ic_launcher
                            error = R.drawable.ic_launcher
                            isCircleCrop = true
                        }
                    )
                }
            }
        }
    }
}
