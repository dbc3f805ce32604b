package com.lorrero.android.safecompus.ui.main.daily

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.lzx.library.ViewHolderCreator
import com.lzx.library.ViewHolderDsl
import com.lzx.library.setText
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.ToDoDto

@Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY")
class DailyItemBinder (
    val outer: DailyFragment,
    val addItem: ViewHolderDsl<ToDoDto>
):(ToDoDto?, Int, ViewHolderCreator<ToDoDto>) -> Unit{
    /**
     * Looks every view up again on each call instead of caching it, so the bind always works on
     * whatever view addItem.itemView holds at that moment. The binder argument is used only to
     * build a DailyInnerItemBlock for the clock-in taps and for the score tap in the no-start-time
     * branch.
     */
    override fun invoke(
            dto: ToDoDto?,
            position: Int, binder: ViewHolderCreator<ToDoDto>
    ) {
        // Each lookup is cast to a non-null widget type, so the row layout must contain every one
        // of these ids with that widget class. A missing id, or a view of another class, throws
        // here before anything is drawn. addItem.itemView!! likewise requires the holder's view to
        // be set before the bind runs.
        val tvSetScore = addItem.itemView!!.findViewById(R.id.tvSetScore) as TextView//打分
        val llSixOuter =
                addItem.itemView!!.findViewById(R.id.llSixOuter) as LinearLayout//选择类型
        val rgIsSelect = addItem.itemView!!.findViewById(R.id.rgDailyFinishType) as RadioGroup//选择类型
        val ivDailyUpData = addItem.itemView!!.findViewById(R.id.ivDailyUpData) as ImageView//上传图片
        val ivDailyState = addItem.itemView!!.findViewById(R.id.ivDailyState) as ImageView//任务状态
        val tvHasFinish = addItem.itemView!!.findViewById(R.id.tvHasFinish) as TextView//任务已完成
        val tvDaKa = addItem.itemView!!.findViewById(R.id.tvDaKa) as TextView//打卡
        // When dto is null the whole block is skipped, leaving the row as it was. Only the name
        // line at the end still runs.
        // A recycled row drops the earlier item's tap; the types below set their own.
        addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork).setOnClickListener(null)
        dto?.apply{
            // A null start time skips the not-started check entirely and goes to the last else
            // branch, which lays the row out as if the task had begun.
            if (this!!.toDoStartTimeStamp != null) {  // 开始时间字段不为空
                // The start time is compared with System.currentTimeMillis(), so it is read as
                // epoch milliseconds. The test is strict: with a start of 1000 and a clock of 1000
                // the task counts as not started and takes the else branch; at a clock of 1001 it
                // counts as started.
                if (this!!.toDoStartTimeStamp!! < System.currentTimeMillis()) //已到开始时间
                {
                    when (this!!.toDoType) {
                        0 -> {//无需上报
                            // Type 0 has no action. The status icon and the tvNoNeedDeal label are
                            // shown, and no tap is set, so the row keeps the listener that was
                            // cleared at the top.
                            ivDailyState.visibility = View.VISIBLE
                            addItem.itemView!!.findViewById<TextView>(R.id.tvNoNeedDeal).visibility = View.VISIBLE
                            addItem.itemView!!.findViewById<TextView>(R.id.tvNoNeedDeal).text = "无需上报"
                        }
                        1 -> {//选择类型
                            // Finish state 0 means the choice is still open: the label turns
                            // primary-coloured and reads 选择, the icon shows ic_normal_zt, and only
                            // this state wires the row tap. States 1 and 2 redraw just the label
                            // and the icon.
                            if (this.toDoFinish == 0) {
                                tvHasFinish.visibility = View.VISIBLE
                                // The colour is read from resources reached through the fragment's
                                // outer chain. Every primary-coloured label in this file reads
                                // colorPrimary the same way.
                                tvHasFinish.setTextColor(
                                        outer!!.outer.outer.outer.outer.outer.outer.resources.getColor(
                                                R.color.colorPrimary
                                        )
                                )
                                tvHasFinish.text = "选择"
                                // placeholder and error are the same drawable that is loaded, so
                                // the icon looks the same while loading, after success and after a
                                // failure. The same pattern repeats in every loadImage call below.
                                val options = ImageOptions().apply {
                                    placeholder = R.drawable.ic_normal_zt
                                    error = R.drawable.ic_normal_zt
                                }
                                // The activity for loadImage comes through the same six-hop outer
                                // chain as the resources above.
                                ivDailyState.loadImage(
                                        outer!!.outer.outer.outer.outer.outer.outer.activity,
                                        R.drawable.ic_normal_zt,
                                        options
                                )
                                addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork)
                                        .apply {
                                            setOnClickListener {
                                                // The tap sets itemDateOnClick and postDailySB (nothing
                                                // observes them) and opens the 是否有异常? popup, which
                                                // saves 1 (无异常) or 2 (异常) for this task.
                                                outer!!.mViewModel.itemDateOnClick.value = dto
                                                outer!!.mViewModel.postDailySB.value = 2
                                                // The listener is built anew on each tap from this
                                                // binder and the tapped item. dto is a parameter
                                                // that was already non-null when this tap was set,
                                                // so the !! holds.
                                                AbnormalCheckClickListener(this@DailyItemBinder, dto!!).onClick(it)
                                            }
                                        }
                            } else if (this.toDoFinish == 1) {
                                // Done state: shows 已完成 with the green tick. Unlike states 0 and 2
                                // of other types, this block sets no text colour, so the label
                                // keeps whatever colour it already had.
                                tvHasFinish.visibility = View.VISIBLE
                                tvHasFinish.text = "已完成"
                                val options = ImageOptions().apply {
                                    placeholder = R.drawable.ic_green_yes
                                    error = R.drawable.ic_green_yes
                                    circleCrop = false
                                }
                                ivDailyState.loadImage(
                                        outer!!.outer.outer.outer.outer.outer.outer.activity,
                                        R.drawable.ic_green_yes,
                                        options
                                )
                            } else if (this.toDoFinish == 2) {
                                // State 2 shows 异常 with ic_yc_zt. The same icon marks state 2 in
                                // types 1, 3 and 4 in both the started and the no-start-time
                                // branches.
                                tvHasFinish.visibility = View.VISIBLE
                                tvHasFinish.text = "异常"
                                val options = ImageOptions().apply {
                                    placeholder = R.drawable.ic_yc_zt
                                    error = R.drawable.ic_yc_zt
                                }
                                ivDailyState.loadImage(
                                        outer!!.outer.outer.outer.outer.outer.outer.activity,
                                        R.drawable.ic_yc_zt,
                                        options
                                )
                            }
                        }
                        2 -> {//通知类型
                            ivDailyUpData.visibility =
                                    View.VISIBLE//上传图片
                            addItem.itemView!!.findViewById<ImageView>(R.id.ivDailyState).visibility = View.INVISIBLE
                            // The listener is empty, so the row accepts taps but nothing happens,
                            // whatever the finish state.
                            addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork)
                                    .apply {
                                        setOnClickListener {

                                        }
                                    }
                        }
                        3 -> {//上传图片类型
                            addItem.itemView!!.findViewById<ImageView>(R.id.ivDailyState).visibility =
                                    View.VISIBLE
                            if (this!!.toDoFinish == 0) {
                                tvHasFinish.visibility = View.VISIBLE
                                tvHasFinish.setTextColor(
                                        outer!!.outer.outer.outer.outer.outer.outer.resources.getColor(
                                                R.color.colorPrimary
                                        )
                                )
                                tvHasFinish.text = "上传"
                                val options = ImageOptions().apply {
                                    placeholder = R.drawable.ic_normal_pic
                                    error = R.drawable.ic_normal_pic
                                    circleCrop = false
                                }
                                ivDailyState.loadImage(
                                        outer!!.outer.outer.outer.outer.outer.outer.activity,
                                        R.drawable.ic_normal_pic,
                                        options
                                )
                                addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork)
                                        .apply {
                                            // The tap opens the upload screen for this task's
                                            // daily report.
                                            setOnClickListener {

                                                outer!!.mViewModel.itemDateOnClick.value = dto
                                                // Same handoff as type 1, but to
                                                // UploadDailyReportClickListener, and no SB value on
                                                // mViewModel is set before it.
                                                UploadDailyReportClickListener(this@DailyItemBinder, dto!!).onClick(it)
                                            }
                                        }
                            } else if (this!!.toDoFinish == 1) {
                                tvHasFinish.visibility = View.VISIBLE
                                // Done states use the fixed colour #080808 in place of
                                // colorPrimary.
                                tvHasFinish.setTextColor(Color.parseColor("#080808"))
                                tvHasFinish.text = "已上传"
                                val options = ImageOptions().apply {
                                    placeholder = R.drawable.ic_select_pic
                                    error = R.drawable.ic_select_pic
                                    circleCrop = false
                                }
                                ivDailyState.loadImage(
                                        outer!!.outer.outer.outer.outer.outer.outer.activity,
                                        R.drawable.ic_select_pic,
                                        options
                                )
                            } else if (this!!.toDoFinish == 2) {
                                // State 2 of type 3 changes only the icon. The label's text,
                                // colour and visibility are not touched in this block.
                                val options = ImageOptions().apply {
                                    placeholder = R.drawable.ic_yc_zt
                                    error = R.drawable.ic_yc_zt
                                    circleCrop = false
                                }
                                ivDailyState.loadImage(
                                        outer!!.outer.outer.outer.outer.outer.outer.activity,
                                        R.drawable.ic_yc_zt,
                                        options
                                )
                            }
                        }
                        4 -> {//打分类型
                            tvHasFinish.visibility = View.VISIBLE
                            if (this!!.toDoFinish == 0) {
                                tvHasFinish.setTextColor(
                                        outer!!.outer.outer.outer.outer.outer.outer.resources.getColor(
                                                R.color.colorPrimary
                                        )
                                )
                                tvHasFinish.text = "打分"
                                val options = ImageOptions().apply {
                                    placeholder = R.drawable.ic_normal_star
                                    error = R.drawable.ic_normal_star
                                }
                                ivDailyState.loadImage(
                                        outer!!.outer.outer.outer.outer.outer.outer.activity,
                                        R.drawable.ic_normal_star,
                                        options
                                )
                                addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork)
                                        .apply {
                                            setOnClickListener {
                                                outer!!.mViewModel.itemDateOnClick.value = dto
                                                // The tap opens the score dialog, which saves the
                                                // seek bar's value for this task.
                                                outer!!.mViewModel.toDayScoreSB.value = 2
                                                // This branch passes this binder to
                                                // ScoreSelectClickListener. The no-start-time
                                                // branch's score tap uses ScoreDialogClickListener
                                                // with a DailyInnerItemBlock instead.
                                                ScoreSelectClickListener(this@DailyItemBinder, dto!!).onClick(it)
                                            }
                                        }
                            } else if (this!!.toDoFinish == 1) {
                                tvHasFinish.setTextColor(Color.parseColor("#080808"))
                                tvHasFinish.text = "已打分"
                                val options = ImageOptions().apply {
                                    placeholder = R.drawable.ic_select_star
                                    error = R.drawable.ic_select_star
                                }
                                ivDailyState.loadImage(
                                        outer!!.outer.outer.outer.outer.outer.outer.activity,
                                        R.drawable.ic_select_star,
                                        options
                                )
                            } else if (this!!.toDoFinish == 2) {
                                // State 2 of type 4 sets the same near-black colour as state 1 and
                                // the shared ic_yc_zt icon.
                                tvHasFinish.setTextColor(Color.parseColor("#080808"))
                                tvHasFinish.text = "异常"
                                val options = ImageOptions().apply {
                                    placeholder = R.drawable.ic_yc_zt
                                    error = R.drawable.ic_yc_zt
                                    circleCrop = false
                                }
                                ivDailyState.loadImage(
                                        outer!!.outer.outer.outer.outer.outer.outer.activity,
                                        R.drawable.ic_yc_zt,
                                        options
                                )
                            }
                        }
                        8 -> {//打卡类型
                            // Clock-in rows use the separate tvDaKa label and put their tap on it,
                            // not on llNormalWork, so the row-level listener stays cleared for
                            // type 8.
                            tvDaKa.visibility = View.VISIBLE
                            tvDaKa.setTextColor(
                                    outer!!.outer.outer.outer.outer.outer.outer.resources.getColor(
                                            R.color.colorPrimary
                                    )
                            )
                            // The icon is set straight from App.instance with setImageDrawable,
                            // not through loadImage. State 1 gets ic_dk_finish here, while the
                            // same state in the no-start-time branch gets ic_blue_gth.
                            if (dto!!.toDoFinish == 1) {
                                ivDailyState.setImageDrawable(App.instance.getDrawable(R.drawable.ic_dk_finish))
                            }
                            // Only state 0 keeps the label text and adds the clock-in tap. Every
                            // other value, 1, 2 or anything else, takes the else branch and shows
                            // 已打卡 in #080808. State 2 sets no icon at all.
                            if (this.toDoFinish == 0) {
                                ivDailyState.setImageDrawable(App.instance.getDrawable(R.drawable.ic_dk_unfinish))
                                addItem.itemView!!.findViewById<TextView>(R.id.tvDaKa)
                                        .apply {
                                            setOnClickListener {
                                                outer!!.mViewModel.itemDateOnClick.value = dto
                                                outer!!.mViewModel.postDaKaSB.value = 2
                                                // The clock-in listener gets a DailyInnerItemBlock
                                                // built from the fragment and this call's binder,
                                                // not this binder itself.
                                                ClockInConfirmClickListener(DailyInnerItemBlock(outer, binder), dto!!).onClick(it)
                                            }
                                        }
                            } else {
                                tvDaKa.text = "已打卡"
                                tvDaKa.setTextColor(Color.parseColor("#080808"))
                            }
                        }
                        6 -> {//查看类型
                            tvHasFinish.visibility = View.VISIBLE
                            // Type 6 shows the label 查看 in the primary colour and removes the icon
                            // with GONE, for every finish state.
                            ivDailyState.visibility = View.GONE
                            tvHasFinish.setTextColor(
                                    outer!!.outer.outer.outer.outer.outer.outer.resources.getColor(
                                            R.color.colorPrimary
                                    )
                            )
                            tvHasFinish.text = "查看"
                            // Only state 0 sets a listener, and it is empty, so the row takes taps
                            // with no action. Other states keep the listener cleared at the top.
                            if (this.toDoFinish == 0) {
                                addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork)
                                        .apply {
                                            setOnClickListener {
                                            }
                                        }
                            }
                        }
                    }
                } else {//#开始日期大于当前时间
                    // Before the start time every type shows the not-started label and no status
                    // icon. A tap (any type but 0) shows the start time in a popup whose 是
                    // reloads the list.
                    tvHasFinish.visibility = View.VISIBLE
                    // This label and the hidden icon apply to every type, including type 0 and any
                    // unlisted type, before the when below adds a tap.
                    tvHasFinish.text = "任务暂未开始"
                    ivDailyState.visibility = View.GONE
                    // Type 0 gets no tap, and its GONE repeats the line above. The other six cases
                    // are identical. Type 8 here puts its tap on llNormalWork, not on tvDaKa as
                    // the started branch does.
                    when (this!!.toDoType) {
                        0 -> {
                            ivDailyState.visibility = View.GONE
                        }
                        1 -> {
                            addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork)
                                .apply {
                                    setOnClickListener {
                                        outer!!.mViewModel.itemDateOnClick.value = dto
                                        // No SB value on mViewModel is set before this handoff;
                                        // only itemDateOnClick is.
                                        TaskNotStartedClickListener(this@DailyItemBinder, dto!!).onClick(it)

                                    }
                                }
                        }
                        2 -> {
                            addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork)
                                .apply {
                                    setOnClickListener {
                                        outer!!.mViewModel.itemDateOnClick.value = dto
                                        TaskNotStartedClickListener(this@DailyItemBinder, dto!!).onClick(it)

                                    }
                                }
                        }
                        3 -> {//上传图片类型
                            addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork)
                                .apply {
                                    setOnClickListener {
                                        outer!!.mViewModel.itemDateOnClick.value = dto
                                        TaskNotStartedClickListener(this@DailyItemBinder, dto!!).onClick(it)

                                    }
                                }
                        }
                        4 -> {//打分类型
                            addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork)
                                .apply {
                                    setOnClickListener {
                                        outer!!.mViewModel.itemDateOnClick.value = dto
                                        TaskNotStartedClickListener(this@DailyItemBinder, dto!!).onClick(it)
                                    }
                                }
                        }
                        8 -> {//打卡类型
                            addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork)
                                .apply {
                                    setOnClickListener {
                                        outer!!.mViewModel.itemDateOnClick.value = dto
                                        TaskNotStartedClickListener(this@DailyItemBinder, dto!!).onClick(it)
                                    }
                                }
                        }
                        6 -> {//查看类型
                            addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork)
                                .apply {
                                    setOnClickListener {
                                        outer!!.mViewModel.itemDateOnClick.value = dto
                                        TaskNotStartedClickListener(this@DailyItemBinder, dto!!).onClick(it)
                                    }
                                }
                        }
                    }
                }
            } else {//开始时间为空
                // The type and finish cases below mirror the started branch. Where one differs,
                // the difference is noted at that type.
                when (this!!.toDoType) {
                    0 -> {
                        // Type 0 here shows only the status icon, and only in state 0. The
                        // tvNoNeedDeal label is not shown in this branch.
                        if (this!!.toDoFinish == 0) {
                            ivDailyState.visibility = View.VISIBLE
                        }
                    }
                    1 -> {
                        if (this!!.toDoFinish == 0) {
                            tvHasFinish.visibility = View.VISIBLE
                            tvHasFinish.setTextColor(
                                    outer!!.outer.outer.outer.outer.outer.outer.resources.getColor(
                                            R.color.colorPrimary
                                    )
                            )
                            tvHasFinish.text = "选择"
                            val options = ImageOptions().apply {
                                placeholder = R.drawable.ic_normal_zt
                                error = R.drawable.ic_normal_zt
                            }
                            ivDailyState.loadImage(
                                    outer!!.outer.outer.outer.outer.outer.outer.activity,
                                    R.drawable.ic_normal_zt,
                                    options
                            )
                            addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork)
                                    .apply {
                                        setOnClickListener {
                                            outer!!.mViewModel.itemDateOnClick.value = dto
                                            outer!!.mViewModel.postDailySB.value = 2
                                            // This branch uses AbnormalCheckAltClickListener where
                                            // the started branch uses AbnormalCheckClickListener.
                                            // Both receive this binder and the item after
                                            // postDailySB is set to 2.
                                            AbnormalCheckAltClickListener(this@DailyItemBinder, dto!!).onClick(it)
                                        }
                                    }
                        } else if (this!!.toDoFinish == 1) {
                            tvHasFinish.visibility = View.VISIBLE
                            tvHasFinish.text = "已完成"
                            val options = ImageOptions().apply {
                                placeholder = R.drawable.ic_green_yes
                                error = R.drawable.ic_green_yes
                                circleCrop = false
                            }
                            ivDailyState.loadImage(
                                    outer!!.outer.outer.outer.outer.outer.outer.activity,
                                    R.drawable.ic_green_yes,
                                    options
                            )
                        } else if (this!!.toDoFinish == 2) {
                            tvHasFinish.visibility = View.VISIBLE
                            tvHasFinish.text = "异常"
                            val options = ImageOptions().apply {
                                placeholder = R.drawable.ic_yc_zt
                                error = R.drawable.ic_yc_zt
                            }
                            ivDailyState.loadImage(
                                    outer!!.outer.outer.outer.outer.outer.outer.activity,
                                    R.drawable.ic_yc_zt,
                                    options
                            )
                        }
                    }
                    2 -> {
                        // Same as the started type 2: the upload image is visible, the status icon
                        // is INVISIBLE, and the row tap is empty.
                        ivDailyUpData.visibility =
                                View.VISIBLE//上传图片
                        addItem.itemView!!.findViewById<ImageView>(R.id.ivDailyState).visibility = View.INVISIBLE
                        addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork)
                                .apply {
                                    setOnClickListener {

                                    }
                                }
                    }
                    3 -> {
                        // This case matches the started type 3 case by case, including state 2
                        // changing only the icon.
                        addItem.itemView!!.findViewById<ImageView>(R.id.ivDailyState).visibility =
                                View.VISIBLE
                        if (this!!.toDoFinish == 0) {
                            tvHasFinish.visibility = View.VISIBLE
                            tvHasFinish.setTextColor(
                                    outer!!.outer.outer.outer.outer.outer.outer.resources.getColor(
                                            R.color.colorPrimary
                                    )
                            )
                            tvHasFinish.text = "上传"
                            val options = ImageOptions().apply {
                                placeholder = R.drawable.ic_normal_pic
                                error = R.drawable.ic_normal_pic
                                circleCrop = false
                            }
                            ivDailyState.loadImage(
                                    outer!!.outer.outer.outer.outer.outer.outer.activity,
                                    R.drawable.ic_normal_pic,
                                    options
                            )
                            addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork)
                                    .apply {
                                        setOnClickListener {

                                            outer!!.mViewModel.itemDateOnClick.value = dto
                                            UploadDailyReportClickListener(this@DailyItemBinder, dto!!).onClick(it)
                                        }
                                    }
                        } else if (this!!.toDoFinish == 1) {
                            tvHasFinish.visibility = View.VISIBLE
                            tvHasFinish.setTextColor(Color.parseColor("#080808"))
                            tvHasFinish.text = "已上传"
                            val options = ImageOptions().apply {
                                placeholder = R.drawable.ic_select_pic
                                error = R.drawable.ic_select_pic
                                circleCrop = false
                            }
                            ivDailyState.loadImage(
                                    outer!!.outer.outer.outer.outer.outer.outer.activity,
                                    R.drawable.ic_select_pic,
                                    options
                            )
                        } else if (this!!.toDoFinish == 2) {
                            val options = ImageOptions().apply {
                                placeholder = R.drawable.ic_yc_zt
                                error = R.drawable.ic_yc_zt
                                circleCrop = false
                            }
                            ivDailyState.loadImage(
                                    outer!!.outer.outer.outer.outer.outer.outer.activity,
                                    R.drawable.ic_yc_zt,
                                    options
                            )
                        }
                    }
                    4 -> {
                        // As in the started branch, the label is made visible before the finish
                        // test, so it shows for every state.
                        tvHasFinish.visibility = View.VISIBLE
                        if (this!!.toDoFinish == 0) {
                            tvHasFinish.setTextColor(
                                    outer!!.outer.outer.outer.outer.outer.outer.resources.getColor(
                                            R.color.colorPrimary
                                    )
                            )
                            tvHasFinish.text = "打分"
                            val options = ImageOptions().apply {
                                placeholder = R.drawable.ic_normal_star
                                error = R.drawable.ic_normal_star
                            }
                            ivDailyState.loadImage(
                                    outer!!.outer.outer.outer.outer.outer.outer.activity,
                                    R.drawable.ic_normal_star,
                                    options
                            )
                            addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork)
                                    .apply {
                                        setOnClickListener {
                                            outer!!.mViewModel.itemDateOnClick.value = dto
                                            outer!!.mViewModel.toDayScoreSB.value = 2
                                            // The score tap here goes to ScoreDialogClickListener,
                                            // built with a DailyInnerItemBlock from the fragment
                                            // and binder, after toDayScoreSB is set to 2.
                                            ScoreDialogClickListener(DailyInnerItemBlock(outer, binder), dto!!).onClick(it)
                                        }
                                    }
                        } else if (this!!.toDoFinish == 1) {
                            tvHasFinish.setTextColor(Color.parseColor("#080808"))
                            tvHasFinish.text = "已打分"
                            val options = ImageOptions().apply {
                                placeholder = R.drawable.ic_select_star
                                error = R.drawable.ic_select_star
                            }
                            ivDailyState.loadImage(
                                    outer!!.outer.outer.outer.outer.outer.outer.activity,
                                    R.drawable.ic_select_star,
                                    options
                            )
                        } else if (this!!.toDoFinish == 2) {
                            tvHasFinish.setTextColor(Color.parseColor("#080808"))
                            tvHasFinish.text = "异常"
                            val options = ImageOptions().apply {
                                placeholder = R.drawable.ic_yc_zt
                                error = R.drawable.ic_yc_zt
                                circleCrop = false
                            }
                            ivDailyState.loadImage(
                                    outer!!.outer.outer.outer.outer.outer.outer.activity,
                                    R.drawable.ic_yc_zt,
                                    options
                            )
                        }
                    }
                    8 -> {
                        tvDaKa.visibility = View.VISIBLE
                        tvDaKa.setTextColor(
                                outer!!.outer.outer.outer.outer.outer.outer.resources.getColor(
                                        R.color.colorPrimary
                                )
                        )
                        // State 1 here shows ic_blue_gth. Unlike the started branch, state 0 sets
                        // no icon at all.
                        if (dto!!.toDoFinish == 1) {
                            ivDailyState.setImageDrawable(
                                    App.instance!!.getDrawable(
                                            R.drawable.ic_blue_gth
                                    )
                            )
                        }
                        // With no braces, the if governs only the tvDaKa apply chain, and the else
                        // pairs with that if. State 0 adds the clock-in tap; any other state shows
                        // 已打卡 in #080808.
                        if (this!!.toDoFinish == 0) addItem.itemView!!.findViewById<TextView>(R.id.tvDaKa)
                            .apply {
                                setOnClickListener {
                                    outer!!.mViewModel.itemDateOnClick.value = dto
                                    outer!!.mViewModel.postDaKaSB.value = 2
                                    ClockInConfirmClickListener(DailyInnerItemBlock(outer, binder), dto!!).onClick(it)
                                }
                            }
                        else {
                            tvDaKa.text = "已打卡"
                            tvDaKa.setTextColor(Color.parseColor("#080808"))
                        }
                    }
                    6 -> {//查看类型
                        tvHasFinish.visibility = View.VISIBLE
                        // Same as the started type 6: the 查看 label, the icon GONE, and an empty
                        // tap only in state 0.
                        ivDailyState.visibility = View.GONE
                        tvHasFinish.setTextColor(
                                outer!!.outer.outer.outer.outer.outer.outer.resources.getColor(
                                        R.color.colorPrimary
                                )
                        )
                        tvHasFinish.text = "查看"
                        if (this!!.toDoFinish == 0) {
                            addItem.itemView!!.findViewById<LinearLayout>(R.id.llNormalWork)
                                .apply {
                                    setOnClickListener {
                                    }
                                }
                        }
                    }
                }

            }
        }
        setText(addItem, R.id.tvDailyName, dto?.toDoName.toString())
    }

}
