/*
 * Handles a tap on a to-do row by opening UploadCamaroActivity in daily-report mode for that row's
 * item.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.content.Intent
import android.view.View
import com.lorrero.android.safecompus.model.bean.ToDoDto
import com.lorrero.android.safecompus.ui.uploadcamaro.UploadCamaroActivity

internal class AddReportClickListener(val outer: ItemBindLambda<ToDoDto>,val innerData:ToDoDto) : View.OnClickListener {
    override fun onClick(v: View?) {
        // the outer chain leads back to the hosting DailyFragment
        val intent = Intent(outer.outer.outer.outer.outer.outer.outer.outer.activity, UploadCamaroActivity::class.java)
        intent.putExtra("uploadTypes","addDailyReport")
        intent.putExtra("uploadTitle","日常上报")
        // Only this extra changes from row to row; the other three are the same constants for
        // every item.
        intent.putExtra("uploadactionid",innerData.id)
        intent.putExtra("isShowFileAndCamaro","2")
        // The screen is started from the same hosting object that supplied the Intent's context,
        // not from the tapped view.
        outer.outer.outer.outer.outer.outer.outer.outer.startActivity(intent)
    }
}
