package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import android.content.Intent
import android.view.View
import android.widget.ImageView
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
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.specialinspectionreport.SpecialInspectionReportActivity
import com.lorrero.android.safecompus.ui.uploadcamaro.UploadCamaroActivity

class DaiDealRecycleSetup(
  private val fragment: DaiDealFragment,
  private val dailDeal: DaiDealBean
) : (RecycleSetup<ToDoDto>) -> Unit {
  override fun invoke(p1: RecycleSetup<ToDoDto>) {
    p1.dataSource(dailDeal.toDoList.toDoDtos!!.toMutableList())
    p1.adapter {
      addItem(R.layout.item_text_inner) {
        bindViewHolder { dto, position, _ ->

          val tvSetScore = itemView!!.findViewById<TextView>(R.id.tvSetScore)
          val rgDailyFinishType =
            itemView!!.findViewById<RadioGroup>(R.id.rgDailyFinishType)
          val ivDailyUpData =
            itemView!!.findViewById<ImageView>(R.id.ivDailyUpData)
          val ivDailyState = itemView!!.findViewById<ImageView>(R.id.ivDailyState)
          // The state icon, upload icon and score field are hidden first so that only the types
          // in the block below show them again.
          ivDailyState.visibility = View.GONE
          ivDailyUpData.visibility = View.GONE
          tvSetScore.visibility = View.GONE

          
          // A null item skips this block and leaves all three views hidden. Example: type 5 shows
          // both the state and upload icons, type 4 shows only the score field, and type 1 or any
          // unlisted value shows none of them.
          dto?.apply {
            when (toDoType) {
              2 -> {
                ivDailyUpData.visibility = View.VISIBLE
              }
              3 -> {
                ivDailyUpData.visibility = View.VISIBLE
              }
              4 -> {
                tvSetScore.visibility = View.VISIBLE
              }
              5 -> {
                ivDailyState.visibility = View.VISIBLE
                ivDailyUpData.visibility = View.VISIBLE
              }
              else -> {

              }
            }
          }

          // toString on a null name yields the text "null" rather than failing.
          setText(R.id.tvTitle, dto?.toDoName.toString())
          if (dto!!.toDoFinish == 1) {
            // The state image is loaded whatever the type, even when the icon stays hidden because
            // the type is not 5.
            itemView!!.findViewById<ImageView>(R.id.ivDailyState).loadImage(
              context = App.instance.applicationContext,
              resId = R.drawable.ic_blue_gth,
              options = ImageOptions().apply {
                placeholder = R.drawable.ic_launcher
                error = R.drawable.ic_launcher
                circleCrop = true
              }
            )
            itemView!!.findViewById<TextView>(R.id.tvHasFinish).visibility =
              View.VISIBLE
          } else if (dto.toDoFinish == 2) {

            itemView!!.findViewById<ImageView>(R.id.ivDailyState).loadImage(
              context = App.instance.applicationContext,
              resId = R.drawable.ic_yellow_gth,
              options = ImageOptions().apply {
                placeholder = R.drawable.ic_launcher
                error = R.drawable.ic_launcher
                circleCrop = true
              }
            )
            itemView!!.findViewById<TextView>(R.id.tvHasFinish).visibility =
              View.VISIBLE
          }else{

            // The label is set back to GONE explicitly because a row's views can be bound again
            // for another item, and an earlier binding may have made it visible.
            itemView!!.findViewById<TextView>(R.id.tvHasFinish).visibility =
              View.GONE

            itemView!!.findViewById<ImageView>(R.id.ivDailyState).loadImage(
              context = App.instance.applicationContext,
              resId = R.mipmap.ic_normal,
              options = ImageOptions().apply {
                placeholder = R.drawable.ic_launcher
                error = R.drawable.ic_launcher
                circleCrop = true
              }
            )
          }
          // The listener is replaced on each bind, so the click uses the dto of the item currently
          // bound. It is only reachable for types 2, 3 and 5, where the icon is visible.
          itemView!!.findViewById<ImageView>(R.id.ivDailyUpData).setOnClickListener {
            // Both branches send the same extras except the action id. With userInfo set, the
            // camera upload screen gets reportEventId; without it, the inspection report screen
            // gets backId.
            if(UserInfoStore.userInfo!=null) {
              var intent = Intent(fragment.activity, UploadCamaroActivity::class.java)
              intent.putExtra("uploadTypes", "addZxIncidentReport")
              intent.putExtra("uploadTitle", "专项事件上报")
              intent.putExtra("uploadactionid", dailDeal.reportEventId)
              intent.putExtra("upinnerid", dto.id)
              intent.putExtra("isShowFileAndCamaro", "2")
              fragment.startActivity(intent)
            }else{
              var intent = Intent(fragment.activity, SpecialInspectionReportActivity::class.java)
              intent.putExtra("uploadTypes", "addZxIncidentReport")
              intent.putExtra("uploadTitle", "专项事件上报")
              intent.putExtra("uploadactionid", dailDeal.backId)
              intent.putExtra("upinnerid", dto.id)
              intent.putExtra("isShowFileAndCamaro", "2")
              fragment.startActivity(intent)
            }
          }

        }

      }
    }
  }
}
