package com.lorrero.android.safecompus.ui.main.provinciallevel

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lzx.library.setText
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.ToDoDto
import com.lorrero.android.safecompus.ui.uploadcamaro.UploadCamaroActivity

/**
 * The fragment is used only as the context and launcher for the upload screen.
 */
class ToDoRecycleSetup(private val fragment:DaiDealEmFragment ) : (EfficientAdapter<ToDoDto>) -> Unit {
    override fun invoke(adapter: EfficientAdapter<ToDoDto>) {
        adapter.addItem(R.layout.item_text_inner) {
            bindViewHolder { data, _, _ ->
                val tvSetScore = itemView!!.findViewById<TextView>(R.id.tvSetScore)
                val rgDailyFinishType = itemView!!.findViewById<RadioGroup>(R.id.rgDailyFinishType)
                val ivDailyState = itemView!!.findViewById<ImageView>(R.id.ivDailyState)
                ivDailyState.visibility = View.GONE
                val ivDailyUpData = itemView!!.findViewById<ImageView>(R.id.ivDailyUpData)
                tvSetScore.visibility = View.GONE
                ivDailyUpData.visibility = View.GONE
                data?.let {
                    // tvSetScore and ivDailyUpData are hidden above on every bind and shown here
                    // only for the types that need them.
                    when(it.toDoType){
                        // Types 2 and 3 behave the same. For example, a row recycled from a type 4
                        // item and rebound as type 2 ends with the score hidden and the upload
                        // icon shown.
                        2->{
                           ivDailyUpData.visibility =View.VISIBLE
                        }
                        3->{
                            ivDailyUpData.visibility =View.VISIBLE
                        }
                        4->{
                            tvSetScore.visibility =View.VISIBLE
                        }
                        5->{
                            ivDailyState.visibility =View.VISIBLE
                            ivDailyUpData.visibility =View.VISIBLE
                        }
                    }
                }
                // If the item or its name is null, toString() turns it into the text "null" rather
                // than an empty label.
                setText(R.id.tvHasFinish, data?.toDoName.toString())
                // Each branch sets both the state icon image and the name's visibility, so neither
                // keeps a value from the row's previous item.
                if (data!!.toDoFinish == 1) {
                    itemView!!.findViewById<ImageView>(R.id.ivDailyState).loadImage(
                        context = App.instance.applicationContext,
                        res = R.drawable.ic_blue_gth,
                        options = ImageOptions().apply {
                            // Every branch builds the same options: the launcher icon serves as
                            // placeholder and error image, with circleCrop on.
                            placeholder = R.drawable.ic_launcher
                            error = R.drawable.ic_launcher
                            circleCrop = true
                        }
                    )
                    itemView!!.findViewById<TextView>(R.id.tvHasFinish).visibility = View.VISIBLE
                } else if (data!!.toDoFinish == 2) {
                    itemView!!.findViewById<ImageView>(R.id.ivDailyState).loadImage(
                        context = App.instance.applicationContext,
                        res = R.drawable.ic_yellow_gth,
                        options = ImageOptions().apply {
                            placeholder = R.drawable.ic_launcher
                            error = R.drawable.ic_launcher
                            circleCrop = true
                        }
                    )
                    itemView!!.findViewById<TextView>(R.id.tvHasFinish).visibility = View.VISIBLE
                } else {
                    itemView!!.findViewById<TextView>(R.id.tvHasFinish).visibility = View.GONE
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
                // A fresh listener is set on every bind, replacing the previous one so the
                // captured data always matches the row on screen.
                itemView!!.findViewById<ImageView>(R.id.ivDailyUpData).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        val intent = Intent(fragment.activity, UploadCamaroActivity::class.java)
                        intent.putExtra("uploadTypes", "addZxIncidentReport")
                        intent.putExtra("uploadTitle", "专项事件上报")
                        intent.putExtra("uploadactionid", data?.id)
                        // The flag is passed as the String "2", not an Int, so the receiving
                        // activity must read it as a String extra.
                        intent.putExtra("isShowFileAndCamaro", "2")
                        fragment.startActivity(intent)
                    }
                })
            }
        }
    }

}
