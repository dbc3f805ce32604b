package com.lorrero.android.safecompus.ui.zxx.trainingrecords

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.zxx.leave.LeaveActivity
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The training records (the menu's "pxjl" branch has no menu entry, so the screen is opened by its intent) and LeaveActivity. */
@RunWith(RobolectricTestRunner::class)
class TrainingRecordsJobTest : JobTest() {
    @Test
    fun theSchoolsTrainingRecordsAreListed() {
        logInPlatformUser()
        seed("trainingRecords", """[{"id":"t1","title":"消防演练培训","players":"全体班主任","startTime":"2026-12-01 09:00","endTime":"2026-12-01 11:00","type":2,"photos":[]},
            {"id":"t2","title":"其他类型","players":"","startTime":"","endTime":"","type":1}]""")
        val screen = open(TrainningRecordsActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvTrainRecord)
        waitUntil("the records") { (list.adapter as? com.chad.library.adapter.base.BaseQuickAdapter<*, *>)?.data?.size == 1 }
        assertEquals("消防演练培训", row(list, 0).findViewById<TextView>(R.id.tvTrainTitle).text.toString())
        assertEquals("相关人员：全体班主任", row(list, 0).findViewById<TextView>(R.id.tvTrainAboutPeople).text.toString())
        assertEquals("2", received("/api/safe/app/record/open/page")[0].asJsonObject["json"].asJsonObject["type"].asString)
    }

    /** LeaveActivity, which nothing opens: its title and the back button. */
    @Test
    fun theLeaveScreenShowsItsTitleAndGoesBack() {
        val screen = open(LeaveActivity::class.java)
        val title = screen.findViewById<DefaultTopTitleBarWhite>(R.id.titleLeave)
        assertEquals("请假", title.centerTitleView.text.toString())
        title.leftImageView.performClick()
        assertTrue(screen.isFinishing)
    }
}
