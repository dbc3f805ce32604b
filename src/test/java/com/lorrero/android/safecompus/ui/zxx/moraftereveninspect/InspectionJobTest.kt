/*
 * Runs one morning check for class c3. The records screen loads the check types, and a type opens
 * the single-check screen. One student is marked through the label dialog, and the save sends the
 * class's results. The records screen is then reopened to list the saved check. Each screen or
 * dialog is opened by the step before it.
 */
package com.lorrero.android.safecompus.ui.zxx.moraftereveninspect

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.labels.LabelsView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The class's inspection records (opened by the class choice), a check type, each student's state, the save; the record then listed. */
@RunWith(RobolectricTestRunner::class)
class InspectionJobTest : JobTest() {
    /**
     * Builds a fresh records screen for c3 on each call, so the second call loads the list again
     * after the save.
     */
    private fun records() = open(InspectionRecordsActivity::class.java, Intent(app, InspectionRecordsActivity::class.java)
        .putExtra("inspectClassName", "三班").putExtra("inspectClassId", "c3"))

    @Test
    fun aMorningCheckIsSavedWithTheStudentsThatAreNotWellAndThenListed() {
        logInPlatformUser()
        seed("checkTypes", """[{"type":1,"typeName":"晨检","timePeriod":"07:00-08:00"},{"type":2,"typeName":"午检","timePeriod":"12:00-13:00"},
            {"type":3,"typeName":"晚检","timePeriod":"18:00-19:00"}]""")
        seed("students", """[{"id":"s1","name":"王小明","classId":"c3","status":"valid"},{"id":"s2","name":"李小红","classId":"c3","status":"valid"}]""")
        seed("checkTags", """[{"name":"正常","tag":1,"group":"1"},{"name":"请假","tag":2,"group":"1"},{"name":"发热","tag":3,"group":"1"}]""")
        val list = records()
        val types = list.findViewById<RecyclerView>(R.id.rvTypeAndTime)
        waitUntil("the check types") { types.adapter?.itemCount == 3 }
        waitUntil("no records yet") { list.findViewById<View>(R.id.rlInspectRecordNoData).visibility == View.VISIBLE }
        // Position 0 is the first seeded check type, type 1, which is the type the save later
        // sends.
        row(types, 0).findViewById<View>(R.id.llOuterTypeAndTime).performClick()
        val single = openNext() as SingleInspectionActivity

        val students = single.findViewById<RecyclerView>(R.id.rvSingleInspect)
        waitUntil("the class's students") { students.adapter?.itemCount == 2 }
        // Row 1 is the second seeded student, s2, the only one marked below.
        row(students, 1).findViewById<View>(R.id.flOuterSingleStudent).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val labels = dialog.findViewById<LabelsView>(R.id.studentCheckStateLabels)
        // The dialog offers the three group 1 tags in seed order.
        waitUntil("the states") { labels.labels == listOf("正常", "请假", "发热") }
        val confirm = dialog.findViewById<View>(R.id.tvUpdatePeople)
        confirm.performClick()
        assertEquals("请先选择核查情况！", ShadowToast.getTextOfLatestToast())
        // Child 2 is the third label, whose tag 3 is the status sent for s2.
        labels.getChildAt(2).performClick()
        dialog.findViewById<EditText>(R.id.etBz).setText("37.8℃")
        clickAfterGuard(confirm)
        idle()

        single.findViewById<View>(R.id.tvUpdateAllStudent).performClick()
        viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "确认")!!.performClick()
        // Android destroys a screen that has finished, and with it the save it started
        if (single.isFinishing) closeScreens()
        waitUntil("the check saved") { received("/api/safe/middle/app/security/save/student/check").size() == 1 }
        val sent = received("/api/safe/middle/app/security/save/student/check")[0].asJsonObject["json"].asJsonObject
        // totalSize counts both students in the class, although only one was marked.
        assertEquals(listOf("c3", "1", "2"), listOf("classId", "type", "totalSize").map { sent[it].asString })
        val result = sent["stuCheckResultList"].asJsonArray.single().asJsonObject
        // Only the marked student appears in the results, with its note and the tag of the chosen
        // label.
        assertEquals(listOf("s2", "37.8℃", "3"), listOf(result["id"].asString, result["desc"].asString, result["status"].asJsonArray[0].asString))
        waitUntil("the success message") { ShadowToast.getTextOfLatestToast() == "提交成功！" }
        assertTrue(single.isFinishing)

        val again = records()
        val saved = again.findViewById<RecyclerView>(R.id.rvInspectRecord)
        waitUntil("the saved record") { saved.adapter?.itemCount == 1 }
        // The reloaded list shows the saved check by its type name.
        assertEquals("晨检", row(saved, 0).findViewById<TextView>(R.id.tvInspectType).text.toString())
    }
}
