/*
 * Starts UploadCamaroActivity from the owner's activity to file a daily report for the clicked
 * to-do. The intent extras carry the upload type, the title, the to-do id as uploadactionid, and
 * isShowFileAndCamaro set to the string "2".
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.content.Intent
import android.view.View
import com.lorrero.android.safecompus.model.bean.ToDoDto
import com.lorrero.android.safecompus.ui.uploadcamaro.UploadCamaroActivity

class UploadDailyReportClickListener(private val outer : DailyItemBinder, val innerData : ToDoDto) : View.OnClickListener {
        override fun onClick(v: View?) {
            val intent = Intent(outer.outer.activity, UploadCamaroActivity::class.java)
            intent.putExtra("uploadTypes", "addDailyReport")
            intent.putExtra("uploadTitle", "日常上报")
            intent.putExtra("uploadactionid", innerData.id)
            intent.putExtra("isShowFileAndCamaro", "2")
            outer.outer.startActivity(intent)
        }
    }
