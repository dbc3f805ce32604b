/*
 * Checks the dormitory check reached from the home screen's dorm link. The counts are computed
 * from the seeded students. A status is chosen in a popup, and after the server accepts it the
 * list and counts update. The login sets departmentTag DORM, and tap clicks the view inside root
 * that shows the given text.
 */
package com.lorrero.android.safecompus.ui.sleepcheck

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The dormitory check from the home's dorm counts: statistics, the students, a status set through the popup. */
@RunWith(RobolectricTestRunner::class)
class SleepCheckJobTest : JobTest() {
    private fun tap(root: View, text: String) {
        viewWithText(root, text)!!.performClick()
    }

    @Test
    fun statusChosenInThePopupIsSentAndShowsInTheListAndCounts() {
        logInSchoolUser("""{"departmentTag":"DORM"}""")
        seed("attendanceTasks", """[{"id":"s1","stuName":"李四","sex":"男","college":"计算机学院","backStatus":1},
            {"id":"s2","stuName":"王五","sex":"女","college":"文学院","backStatus":2}]""")
        val main = open(MainActivity::class.java)
        idle()
        main.findViewById<View>(R.id.tvToSleepCheck).performClick()
        val check = openNext() as SleepCheckActivity
        // Two students are seeded, so the total reads 2. One of them, s1 with backStatus 1, is
        // counted in tvSleepCheckInDhcs.
        waitUntil("the counts") { check.findViewById<TextView>(R.id.tvSleepCheckInZrs).text.toString() == "2" }
        assertEquals("1", check.findViewById<TextView>(R.id.tvSleepCheckInDhcs).text.toString())
        val list = check.findViewById<RecyclerView>(R.id.rvSleepCheck)
        assertEquals("李四", row(list, 0).findViewById<TextView>(R.id.tvSleepCheckName).text.toString())

        // Tapping the row's status button opens the popup, which is read back as the latest
        // dialog.
        row(list, 0).findViewById<View>(R.id.tvsleepCheckPositive).performClick()
        val popup = ShadowDialog.getLatestDialog().window!!.decorView
        popup.findViewById<View>(R.id.tvSureSleepCheck).performClick()
        // Confirming with no label chosen only shows a toast, and no update request goes out.
        assertEquals("请先选择类型", ShadowToast.getTextOfLatestToast())
        assertEquals(0, received("/api/safe/app/attendanceTask/updateStatusFromApp").size())

        tap(popup.findViewById(R.id.sleepCheckLabels), "晚归")
        popup.findViewById<EditText>(R.id.etSleepCheckBz).setText("22:40 回到宿舍")
        popup.findViewById<View>(R.id.tvSureSleepCheck).performClick()
        waitUntil("the status is saved") { ShadowToast.getTextOfLatestToast() == "处理成功！" }
        val sent = received("/api/safe/app/attendanceTask/updateStatusFromApp").single().asJsonObject["json"].asJsonObject
        assertEquals("s1", sent["id"].asString)
        // Choosing 晚归 sends backStatus 4 in place of s1's 1, with the remark sent as feedback.
        assertEquals(4, sent["backStatus"].asInt)
        assertEquals("22:40 回到宿舍", sent["feedback"].asString)
        waitUntil("the list shows it") { row(list, 0).findViewById<TextView>(R.id.tvSleepCheckFinishState).text.toString() == "晚归" }
        // After the change, s1 counts under Wangs, giving 1, and leaves Dhcs, giving 0.
        assertEquals("1", check.findViewById<TextView>(R.id.tvSleepCheckInWangs).text.toString())
        assertEquals("0", check.findViewById<TextView>(R.id.tvSleepCheckInDhcs).text.toString())
    }
}
