/*
 * Binds each pending province incident into one item_daily_deal row. For each row it fills the
 * text fields, a single selected type label, a deadline countdown, an image grid or a no-picture
 * placeholder, the bottom buttons and the to-do list. It also wires the action taps and the
 * history tap. A fresh DaiDealItemSetup is built on every bind, holding the fragment and this
 * row's history view. The image section, the to-do setup and the three action clicks all share it,
 * so each of them reaches the fragment and collapses the history of its own row.
 */
package com.lorrero.android.safecompus.ui.main.provinciallevel

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import com.donkingliang.labels.LabelsView
import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lzx.library.setup
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import kotlin.jvm.internal.Ref

/**
 * Rows of the province's pending incidents (DaiDealEmFragment), one per incident (item_daily_deal).
 * Each row has a DaiDealItemSetup scope through which taps on the images, the to-dos and 立即处理 / 启动预案 /
 * 问题上报 reach the fragment; the bottom buttons, history and countdown use their own classes here.
 */
@Suppress("SENSELESS_COMPARISON", "USELESS_ELVIS")
internal class DaiDealEmAdapterSetup(private val fragment: DaiDealEmFragment) :
    (EfficientAdapter<DaiDealBean>) -> Unit {
    override fun invoke(adapter: EfficientAdapter<DaiDealBean>) {
        adapter.addItem(R.layout.item_daily_deal) {
            // bind unwraps the bean with !!, so only non-null items may reach this row type.
            isForViewType(DaiDealBeanPresentFilter)
            bindViewHolder { bean, _, holder -> bind(bean!!, holder.itemView!!) }
        }
    }

    private fun bind(bean: DaiDealBean, itemView: View) {
        val llEmergencyHistory = itemView.findViewById<LinearLayout>(R.id.llEmergencyHistory)
        // The scope is built per bind, so a recycled row's callbacks point at this row's history
        // view and the current fragment.
        val scope = DaiDealItemSetup(fragment, llEmergencyHistory)

        itemView.findViewById<TextView>(R.id.tvDaiDealTitle).text = bean.detailTypeDes
        itemView.findViewById<TextView>(R.id.tvDaiDealTime).text = bean.publishTime
        itemView.findViewById<TextView>(R.id.tvDaiDealStartTime).text = bean.publishTime
        itemView.findViewById<TextView>(R.id.tvDaiDealEndTime).text = bean.deadline
        itemView.findViewById<TextView>(R.id.tvDaiDealContent).text = bean.description
        itemView.findViewById<TextView>(R.id.tvDaiDealPeople).text = bean.creatorId
        // A null address shows as empty text; any other value shows through its toString.
        itemView.findViewById<TextView>(R.id.tvDaiDealAddresss).text = bean.address?.toString() ?: ""
        itemView.findViewById<TextView>(R.id.tvEmDescribtion).text =
            if (bean.description.isNullOrEmpty()) "暂无描述！" else bean.description
        itemView.findViewById<LabelsView>(R.id.showLabels).apply {
            setLabels(listOf(bean.detailTypeDes))
            // The single label is the incident type, shown selected at index 0.
            setSelects(listOf(0))
        }

        // 0 overdue; 1 not yet, counting down to the deadline.
        val ctDaiDealTime = itemView.findViewById<CountdownView>(R.id.ctDaiDealTime)
        // A timeStatus other than 0 or 1 hides both the overdue text and the countdown.
        itemView.findViewById<TextView>(R.id.tvHasCs).visibility =
            if (bean.timeStatus == 0) View.VISIBLE else View.GONE
        ctDaiDealTime.visibility = if (bean.timeStatus == 1) View.VISIBLE else View.GONE
        // The remaining time in milliseconds, with deadlineStamp read as epoch milliseconds like
        // currentTimeMillis. Example: a deadline 90000 ms away starts the countdown at 1:30. A
        // deadline already passed stops the countdown and shows all zeros. The countdown is
        // started or stopped whether it is visible or not.
        val left = bean.deadlineStamp - System.currentTimeMillis()
        if (left > 0) ctDaiDealTime.start(left) else {
            ctDaiDealTime.stop()
            ctDaiDealTime.allShowZero()
        }
        // One shared listener object serves every row.
        ctDaiDealTime.setOnCountdownEndListener(DaiDealCountdownEndListener)

        // Images
        val rvDaidealImg = itemView.findViewById<RecyclerView>(R.id.rvDaidealImg)
        val llEmNoPic = itemView.findViewById<LinearLayout>(R.id.llEmNoPic)
        if (bean.images != null && bean.images.isNotEmpty()) {
            // The images are copied into a new mutable list wrapped in a Ref.ObjectRef. The image
            // section receives this copy, not bean.images.
            val images = Ref.ObjectRef<MutableList<String>>()
            images.element = bean.images.toMutableList()
            // setup runs on every bind, so each row gets a section for its current bean.
            rvDaidealImg.setup(DaiDealImageSection(scope, images, bean))
            llEmNoPic.visibility = View.GONE
            rvDaidealImg.visibility = View.VISIBLE
        } else {
            llEmNoPic.visibility = View.VISIBLE
            rvDaidealImg.visibility = View.GONE
        }

        // Bottom action buttons
        val rlBotEmergencyTask = itemView.findViewById<RelativeLayout>(R.id.rlBotEmergencyTask)
        // Buttons are likewise copied with toMutableList. ButtonsRecycleSetup receives the copy
        // together with the bean.
        if (bean.buttons != null && bean.buttons.isNotEmpty()) {
            rlBotEmergencyTask.visibility = View.VISIBLE
            itemView.findViewById<RecyclerView>(R.id.rvBotEmergencyTask)
                .setup(ButtonsRecycleSetup(fragment, bean.buttons.toMutableList(), bean))
        } else {
            rlBotEmergencyTask.visibility = View.GONE
        }

        val tvDaiDealWtsb = itemView.findViewById<TextView>(R.id.tvDaiDealWtsb)
        // The 问题上报 button is visible only when reportAuth is 1, but its click listener is set
        // either way.
        tvDaiDealWtsb.visibility = if (bean.reportAuth == 1) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.tvDaiDealLjcl).setOnClickListener(DaiDealReportClick(scope, bean))
        itemView.findViewById<TextView>(R.id.tvDaiDealQdya).setOnClickListener(DaiDealStartPlanClick(scope, bean))
        tvDaiDealWtsb.setOnClickListener(DaiDealWtsbClick(scope, bean))
        // The history tap needs only the bean, not the row scope.
        llEmergencyHistory.setOnClickListener(DaiDealEventHistoryClick(bean))

        // To-dos
        val rvDaiDealInner = itemView.findViewById<RecyclerView>(R.id.rvDaiDealInner)
        if (bean.toDoList?.toDoDtos != null) {
            rvDaiDealInner.visibility = View.VISIBLE
            rvDaiDealInner.setup(DaiDealToDoListSetup(scope, bean))
        } else {
            rvDaiDealInner.visibility = View.GONE
        }
    }
}
