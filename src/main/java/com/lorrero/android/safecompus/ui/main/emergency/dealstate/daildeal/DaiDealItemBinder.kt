/*
 * Binds one pending-deal row by reading a non-null DaiDealBean and driving the row's views from
 * it. The function object is invoked with the bean, a position and a holder, and it finds every
 * view under the item view supplied by addItemDsl. It first sets section visibility from type, the
 * button lists and the first to-do entry, then fills the timeout state, address, label,
 * description, images, report button, countdown, texts and icon. It then attaches click handlers
 * and nested list setups that receive the hosting fragment or its mViewModel. The final to-do
 * block runs last, so it can override visibility set earlier in the bind.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.iwgang.countdownview.CountdownView

import com.donkingliang.labels.LabelsView
import com.lzx.library.ViewHolderCreator
import com.lzx.library.ViewHolderDsl
import com.lzx.library.setup
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.Buttons
import com.lorrero.android.safecompus.model.bean.ButtonsYh
import com.lorrero.android.safecompus.model.bean.DaiDealBean
import com.lorrero.android.safecompus.model.bean.ToDoDto
import com.lorrero.android.safecompus.view.X5ObserWebView

import java.util.ArrayList
import kotlin.jvm.internal.Ref

/**
 * Binds one pending-deal item of the list.
 */
internal class DaiDealItemBinder(
    val outer: InitRecyclewItemBuilder,
    private val addItemDsl: ViewHolderDsl<DaiDealBean>
) : (DaiDealBean?, Int, ViewHolderCreator<DaiDealBean>) -> Unit {

    /**
     * Re-read on each access and asserted non-null, so it may only be used once the DSL holds an
     * inflated item view.
     */
    private val itemView: View
        get() = addItemDsl.itemView!!

    /** The fragment that hosts the list, reached through the item scope. */
    private val fragment: DaiDealFragment
        get() = outer.fragment

    /**
     * The position and holder are not read. The whole row is rebuilt from the bean alone on every
     * bind.
     */
    override fun invoke(
        bean: DaiDealBean?,
        i: Int,
        holder: ViewHolderCreator<DaiDealBean>
    ) {
        // The bean must be non-null, because the assertion throws before any view is touched.
        val type = bean!!.type
        // Views are looked up again on each bind rather than cached, so a recycled row always
        // works on its own children.
        val rvDaiDealInner = itemView.findViewById<RecyclerView>(R.id.rvDaiDealInner)
        val x5WebDai = itemView.findViewById<X5ObserWebView>(R.id.x5WebDai)
        val ctDaiDealTime = itemView.findViewById<CountdownView>(R.id.ctDaiDealTime)
        val deadlineStamp = bean.deadlineStamp
        val showLabels = itemView.findViewById<LabelsView>(R.id.showLabels)
        val tvHasCs = itemView.findViewById<TextView>(R.id.tvHasCs)
        val rvDaidealImg = itemView.findViewById<RecyclerView>(R.id.rvDaidealImg)
        val tvDaiDealAddresss = itemView.findViewById<TextView>(R.id.tvDaiDealAddresss)
        val rvDaiDealUploadCamaro = itemView.findViewById<RecyclerView>(R.id.rvDaiDealUploadCamaro)
        val rvEmergencyList = itemView.findViewById<RecyclerView>(R.id.rvEmergencyList)
        val llEmNoPic = itemView.findViewById<LinearLayout>(R.id.llEmNoPic)
        val tvEmDescribtion = itemView.findViewById<TextView>(R.id.tvEmDescribtion)
        val tvDaiDealWtsb = itemView.findViewById<TextView>(R.id.tvDaiDealWtsb)
        val tvDaiDealQdya = itemView.findViewById<TextView>(R.id.tvDaiDealQdya)
        val tvDaiDealLjcl = itemView.findViewById<TextView>(R.id.tvDaiDealLjcl)
        val llEmZxHide = itemView.findViewById<LinearLayout>(R.id.llEmZxHide)
        val rvBotEmergencyTask = itemView.findViewById<RecyclerView>(R.id.rvBotEmergencyTask)
        val rlBotEmergencyTask = itemView.findViewById<RelativeLayout>(R.id.rlBotEmergencyTask)
        val llEmergencyHistory = itemView.findViewById<LinearLayout>(R.id.llEmergencyHistory)
        val llSysj = itemView.findViewById<LinearLayout>(R.id.llSysj)
        val rlDaidealImg = itemView.findViewById<RelativeLayout>(R.id.rlDaidealImg)
        val llStartEndTime = itemView.findViewById<LinearLayout>(R.id.llStartEndTime)
        val rlNoStartEndTime = itemView.findViewById<RelativeLayout>(R.id.rlNoStartEndTime)
        val llDaiDealTime = itemView.findViewById<LinearLayout>(R.id.llDaiDealTime)
        // For type 1, the sections change only when buttons is non-null and non-empty. A non-null
        // but empty list changes nothing here, so the row keeps whatever an earlier bind set.
        if (type == 1) {
            if (bean.buttons != null) {
                if (bean.buttons!!.isNotEmpty()) {
                    llEmZxHide.visibility = View.GONE
                    llDaiDealTime.visibility = View.VISIBLE
                    llSysj.visibility = View.VISIBLE
                    rvDaidealImg.visibility = View.VISIBLE
                    llEmergencyHistory.visibility = View.VISIBLE
                    rlBotEmergencyTask.visibility = View.VISIBLE
                    llStartEndTime.visibility = View.GONE
                    rlNoStartEndTime.visibility = View.VISIBLE
                    tvEmDescribtion.visibility = View.VISIBLE

                    val buttons: List<Buttons> = bean.buttons!!
                    // The bottom task list is rebuilt with this bean's buttons, and the setup gets
                    // the fragment so button actions can reach it.
                    rvBotEmergencyTask.setup(DaiDealButtonsSetup(fragment, buttons, bean))
                }
            }else{
                llEmZxHide.visibility = View.GONE
                rlBotEmergencyTask.visibility = View.GONE
            }

        } else {
            // Types other than 1 and 2 skip this whole visibility block.
            if (type == 2) {
                if(bean.hiddenButtonDtoList != null){
                    // As with type 1, a non-null but empty hidden-button list leaves these two
                    // views unchanged.
                    if(!bean.hiddenButtonDtoList!!.isEmpty()){
                        llEmZxHide.visibility = View.GONE
                        rlBotEmergencyTask.visibility = View.VISIBLE
                        val hiddenButtonDtoList: List<ButtonsYh>? = bean.hiddenButtonDtoList
                        rvBotEmergencyTask.setup(DaiDealHiddenButtonsSetup(fragment, hiddenButtonDtoList!!, bean))
                    }
                }else{
                    llEmZxHide.visibility = View.GONE
                    rlBotEmergencyTask.visibility = View.GONE
                }
                if (bean.toDoList != null) {
                    if (bean.toDoList!!.toDoDtos != null) {
                        val toDoDtos: List<ToDoDto> = bean.toDoList!!.toDoDtos!!
                        if (toDoDtos.firstOrNull()?.toDoType == 5){
                            llEmergencyHistory.visibility = View.GONE
                            rlBotEmergencyTask.visibility = View.GONE

                            rvEmergencyList.visibility = View.VISIBLE
                            rvDaidealImg.visibility = View.GONE
                            tvEmDescribtion.visibility = View.GONE
                            llSysj.visibility = View.GONE
                            rlDaidealImg.visibility = View.GONE
                            llStartEndTime.visibility = View.VISIBLE
                            rlNoStartEndTime.visibility = View.GONE

                        }else{
                            // 正常
                            llEmergencyHistory.visibility = View.VISIBLE
                            rlBotEmergencyTask.visibility = View.VISIBLE


                            rvEmergencyList.visibility = View.GONE
                            rvDaidealImg.visibility = View.VISIBLE
                            tvEmDescribtion.visibility = View.VISIBLE
                            llSysj.visibility = View.VISIBLE
                            rlDaidealImg.visibility = View.VISIBLE
                            llStartEndTime.visibility = View.GONE
                            rlNoStartEndTime.visibility = View.VISIBLE
                        }
                    }

                } else {
                    // Without a to-do list, type 2 shows the timer, images, history and task
                    // sections. llEmZxHide is already set by the button check above.
                    llDaiDealTime.visibility = View.VISIBLE
                    llSysj.visibility = View.VISIBLE
                    rvDaidealImg.visibility = View.VISIBLE
                    llEmergencyHistory.visibility = View.VISIBLE
                    rlBotEmergencyTask.visibility = View.VISIBLE
                    llStartEndTime.visibility = View.GONE
                    rlNoStartEndTime.visibility = View.VISIBLE

                }
            }
        }

        // 历史处理方法
        llEmergencyHistory.setOnClickListener(DaiDealHistoryClick(bean))


        val timeStatus = bean.timeStatus
        // A timeStatus other than 0 or 1 leaves both the timeout text and the countdown as they
        // were.
        if (bean.timeStatus == 0) {// 0 超时
            tvHasCs.visibility = View.VISIBLE
            ctDaiDealTime.visibility = View.GONE
        } else if (bean.timeStatus == 1) {// 未超时
            tvHasCs.visibility = View.GONE
            ctDaiDealTime.visibility = View.VISIBLE
        }


        // A null address clears the text, so a recycled row never shows the previous item's
        // address.
        if (bean.address != null) {
            tvDaiDealAddresss.setText(bean.address!!.toString())
        } else {
            tvDaiDealAddresss.setText("")
        }

        // Only one label is ever shown, the detail type description.
        val labels: MutableList<String> = ArrayList<String>()
        labels.add(bean.detailTypeDes)
        showLabels.setLabels(labels)
        // The selection indices cover every label. With the single label this is [0], so that
        // label is drawn as selected.
        val selects: MutableList<Int> = ArrayList()
        for (i in labels.indices) {
            selects.add(i)
        }
        showLabels.setSelects(selects)


        // Both null and empty descriptions show the placeholder. The content text set later still
        // receives the raw value.
        if (bean.description.isNullOrEmpty()){
            tvEmDescribtion.setText("暂无描述！")
        }else{
            tvEmDescribtion.setText(bean.description)
        }

        // The bean's images are copied into a new list, which is handed to the image setup inside
        // an ObjectRef holder.
        var ref: MutableList<String> = mutableListOf()
        if (bean.images != null && bean.images!!.isNotEmpty()) {
            for (vin in bean.images!!) {
                ref.add(vin)
            }
            rvDaidealImg.setup(DaiDealImagesSetup(fragment, bean, Ref.ObjectRef<MutableList<String>>().also { it.element = ref }))
            llEmNoPic.visibility = View.GONE
            rvDaidealImg.visibility = View.VISIBLE
        } else {
            // Without images, the no-picture view replaces the image list.
            llEmNoPic.visibility = View.VISIBLE
            rvDaidealImg.visibility = View.GONE
        }


        if (bean.startAuth == 0) {
        } else if (bean.startAuth == 1) {
        }
        // reportAuth 1 shows the report button and 0 hides it.
        if (bean.reportAuth == 0) {
            tvDaiDealWtsb.visibility = View.GONE
        } else if (bean.reportAuth == 1) {
            tvDaiDealWtsb.visibility = View.VISIBLE
        }


        // The countdown starts only while the deadline is still ahead; otherwise an earlier
        // countdown on this recycled row stops at zero. For example, a deadline
        // 90000 ms away runs a 90 s countdown. The clock is read twice, so the started value can
        // be a few ms smaller than the one tested.
        if ((deadlineStamp - System.currentTimeMillis()) > 0) {
            ctDaiDealTime.start(deadlineStamp - System.currentTimeMillis())
        } else {
            ctDaiDealTime.stop()
            ctDaiDealTime.allShowZero()
        }

        // The end listener is referenced without constructing anything, so the same instance is
        // attached to every row.
        ctDaiDealTime.setOnCountdownEndListener(DaiDealCountdownEnd)


        itemView.findViewById<TextView>(R.id.tvDaiDealTitle).setText(bean.detailTypeDes)
        // publishTime fills both the publish time and the start time. The end time comes from
        // deadline.
        itemView.findViewById<TextView>(R.id.tvDaiDealTime).setText(bean.publishTime)
        itemView.findViewById<TextView>(R.id.tvDaiDealStartTime).setText(bean.publishTime)
        itemView.findViewById<TextView>(R.id.tvDaiDealEndTime).setText(bean.deadline)
        itemView.findViewById<TextView>(R.id.tvDaiDealContent).setText(bean.description)
        itemView.findViewById<TextView>(R.id.tvDaiDealPeople).setText(bean.creatorId)
        // The icon is always the same drawable, loaded with the application context and
        // circle-cropped, with the launcher image used while loading and on error.
        itemView.findViewById<ImageView>(R.id.ivDaiDealIcon).loadImage(
            context = App.instance.applicationContext,
            url = R.drawable.ic_daily_deal_red,
            imageOptions = ImageOptions().apply {
                placeholder = R.drawable.ic_launcher
                error = R.drawable.ic_launcher
                circleCrop = true
            })

        // The immediate-handling click gets the fragment itself, while the plan and report clicks
        // get only its view model.
        tvDaiDealLjcl.setOnClickListener(DaiDealReportClick(fragment, bean))
        tvDaiDealQdya.setOnClickListener(DaiDealPlanClick(fragment.mViewModel, bean))
        tvDaiDealWtsb.setOnClickListener(DaiDealWtsbClick(fragment.mViewModel, bean))

        // This block runs after everything else, so its visibility changes win.
        if (bean.toDoList != null) {
            if (bean.toDoList!!.toDoDtos != null) {
                rvDaiDealInner.setup(DaiDealHistorySetup(bean, llEmergencyHistory))

                if (bean.toDoList != null) {
                    // This shows the emergency list even when the first to-do had type 5 or when
                    // the normal layout hid it earlier in this bind.
                    rvEmergencyList.visibility = View.VISIBLE
                    if (bean.toDoList!!.toDoDtos == null || bean.toDoList!!.toDoDtos!!.isEmpty()) {
                        // With no to-do entries the list stays visible but keeps its previous
                        // adapter, and llEmZxHide is not changed.
                        return
                    }
                    llEmZxHide.visibility = View.GONE
                    rvEmergencyList.setup(DaiDealRecycleSetup(fragment, bean))
                }
            }
        } else {
            // Without a to-do list, the emergency list is hidden whatever the type branch set.
            rvEmergencyList.visibility = View.GONE
        }
    }
}
