/*
 * Binds SleepCheckBean rows for a sleep check list: a round head photo, a letter icon, name,
 * college, a joined dormitory address and a return state. convert works top to bottom on views it
 * looks up from the row. Every field it sets is rewritten on each bind, and any field it skips
 * keeps the state left by the item previously bound to that recycled row.
 */
package com.lorrero.android.safecompus.common.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.SleepCheckBean

class SleepCheckAdapter(layout: Int = R.layout.item_sleep_check) :
    BaseQuickAdapter<SleepCheckBean, BaseViewHolder>(layout) {

    override fun convert(
        holder: BaseViewHolder,
        sleepCheckBean: SleepCheckBean,

    ) {
        val fei = holder.itemView.findViewById<TextView>(R.id.tvSleepCheckNoFinishState)//未完成
        val you = holder.itemView.findViewById<TextView>(R.id.tvSleepCheckFinishState)//完成
        val llSelectSchool = holder.itemView.findViewById<LinearLayout>(R.id.llSelectSchool)
        val ivLetter = holder.itemView.findViewById<ImageView>(R.id.ivLetter)

        // The letter icon is shown exactly when telephoneNumber is non-null, so an empty string
        // still counts as present.
        if (sleepCheckBean.telephoneNumber!=null){
            ivLetter.visibility=View.VISIBLE
        }else{
            ivLetter.visibility=View.GONE

        }


        when {
            // When photo is null, loadImage is still called with that null photo, and only the
            // placeholder and error drawables differ: ic_sex_boy when sex equals "男", and
            // ic_sex_girl for every other value, including null.
            sleepCheckBean.photo==null -> {
                if (sleepCheckBean.sex=="男") {
                    holder.itemView.findViewById<ImageView?>(R.id.ivSleepCheckHead)
                        .loadImage(
                            App.instance.applicationContext,
                            sleepCheckBean.photo,
                            ImageOptions().apply {
                                placeholder = R.mipmap.ic_sex_boy
                                error = R.mipmap.ic_sex_boy
                                circleCrop = true//设置圆形显示
                            }

                        )
                }else{
                    holder.itemView.findViewById<ImageView?>(R.id.ivSleepCheckHead)
                        .loadImage(
                            App.instance.applicationContext,
                            sleepCheckBean.photo,
                            ImageOptions().apply {
                                placeholder = R.mipmap.ic_sex_girl
                                error = R.mipmap.ic_sex_girl
                                circleCrop = true//设置圆形显示
                            }

                        )

                }
            }
            else -> {
                // Any non-null photo, even an empty string, takes this branch, with ic_defoat_head
                // as the placeholder and error drawable and circular cropping.
                holder.itemView.findViewById<ImageView?>(R.id.ivSleepCheckHead)
                    .loadImage(
                        App.instance.applicationContext,
                        sleepCheckBean.photo,
                        ImageOptions().apply {
                            placeholder = R.mipmap.ic_defoat_head
                            error = R.mipmap.ic_defoat_head
                            circleCrop = true//设置圆形显示
                        }

                    )

            }
        }

        when {
            sleepCheckBean.telephoneNumber!=null -> {
                ivLetter.visibility=View.VISIBLE
            }
        }

        // Name and college are written as given, so a null value leaves the TextView empty.
        val name = holder.itemView.findViewById<TextView>(R.id.tvSleepCheckName)//姓名
        name.text = sleepCheckBean.stuName
        val tvSleepCheckXi = holder.itemView.findViewById<TextView>(R.id.tvSleepCheckXi)//xi
        tvSleepCheckXi.text = sleepCheckBean.college

        // Each address part falls back to an empty string, and the parts are joined with no
        // separator, so campus "A", community null, building "3", floor null and dorm "101" give
        // "A3101".
        val stringCanp: String = if (sleepCheckBean.campus == null) "" else sleepCheckBean.campus!!
        val stringGroup: String = if (sleepCheckBean.community == null) "" else sleepCheckBean.community!!
        val stringYong: String = if (sleepCheckBean.building == null) "" else sleepCheckBean.building!!
        val stringLou: String = if (sleepCheckBean.floor == null) "" else sleepCheckBean.floor!!
        val stringPartment: String = if (sleepCheckBean.dorm == null) "" else sleepCheckBean.dorm!!
        val tvBan = holder.itemView.findViewById<TextView>(R.id.tvSleepCheckBan)//宿舍地址
        tvBan.text = "$stringCanp$stringGroup$stringYong$stringLou$stringPartment"

        // backStatus 1 shows only the not-finished label, while 2 to 5 hide it and reuse the
        // finished label with their own text and color. Any other value changes neither label, so
        // both keep the visibility left by the row's previous item.
        when (sleepCheckBean.backStatus) {
            1 -> {
                fei.visibility = View.VISIBLE
                you.visibility = View.GONE

            }
            2 -> {
                fei.visibility = View.GONE
                you.visibility = View.VISIBLE
                you.text = "在寝"
                you.setTextColor(Color.parseColor("#000000"))

            }
            3 -> {
                fei.visibility = View.GONE
                you.visibility = View.VISIBLE
                you.text = "已请假"
                you.setTextColor(Color.parseColor("#70B603"))

            }
            4 -> {
                fei.visibility = View.GONE
                you.visibility = View.VISIBLE
                you.text = "晚归"
                you.setTextColor(Color.parseColor("#027DB4"))


            }
            5 -> {
                fei.visibility = View.GONE
                you.visibility = View.VISIBLE
                you.text = "未归"
                you.setTextColor(Color.parseColor("#DA1F2A"))
            }

        }

    }
}
