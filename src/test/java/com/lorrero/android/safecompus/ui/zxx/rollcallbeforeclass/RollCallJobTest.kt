/*
 * Runs a roll call for class c3. The screen lists only that class's students, and each is marked
 * through a label dialog that offers only the roll-call states. The save is refused until every
 * student has a state; after that, a confirmation dialog leads to the request, whose JSON is read
 * back.
 */
package com.lorrero.android.safecompus.ui.zxx.rollcallbeforeclass

import android.content.Intent
import android.view.View
import android.widget.EditText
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

/** Roll call before class, opened by the class choice with the class: each student's state, then the save. */
@RunWith(RobolectricTestRunner::class)
class RollCallJobTest : JobTest() {
    @Test
    fun everyStudentsStateIsConfirmedBeforeTheRollCallIsSaved() {
        logInPlatformUser()
        // s9 belongs to class c1, so the list waits for two rows, not three.
        seed("students", """[{"id":"s1","name":"王小明","classId":"c3","status":"valid","studentNumber":"001","className":"三班"},
            {"id":"s2","name":"李小红","classId":"c3","status":"valid","studentNumber":"002","className":"三班"},
            {"id":"s9","name":"别班学生","classId":"c1","status":"valid"}]""")
        // Only the group 3 tags are roll-call states; the group 1 tag is left out of the dialog.
        seed("checkTags", """[{"name":"正常","tag":1,"group":"3"},{"name":"迟到","tag":2,"group":"3"},{"name":"缺勤","tag":3,"group":"3"},
            {"name":"体温异常","tag":4,"group":"1"}]""")
        val screen = open(RollCallBeforeClassActivity::class.java, Intent(app, RollCallBeforeClassActivity::class.java)
            .putExtra("inspectClassName", "三班").putExtra("inspectClassId", "c3"))
        val students = screen.findViewById<RecyclerView>(R.id.rvRollCallBeforeClass)
        waitUntil("the class's students") { students.adapter?.itemCount == 2 }
        val submit = screen.findViewById<View>(R.id.tvUpdateAllStudent)
        // With no student marked yet, submit stops at the unconfirmed-state message.
        submit.performClick()
        assertEquals("学生状态未全部确认！", ShadowToast.getTextOfLatestToast())

        // Marks one student. tag is 1-based, so tag 2 taps label child 1. An empty confirm must
        // first be refused, and the dialog must close once a state is set.
        fun mark(position: Int, tag: Int, note: String) {
            row(students, position).findViewById<View>(R.id.flOuterSingleStudent).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            val labels = dialog.findViewById<LabelsView>(R.id.studentCheckStateLabels)
            waitUntil("the roll call's states") { labels.labels == listOf("正常", "迟到", "缺勤") }
            val confirm = dialog.findViewById<View>(R.id.tvUpdatePeople)
            confirm.performClick()
            assertEquals("请先选择核查情况！", ShadowToast.getTextOfLatestToast())
            labels.getChildAt(tag - 1).performClick()
            dialog.findViewById<EditText>(R.id.etBz).setText(note)
            clickAfterGuard(confirm)
            idle()
            assertTrue(!dialog.isShowing)
        }
        mark(0, 1, "")
        clickAfterGuard(submit)
        // With s2 still unmarked, the latest dialog is still the student dialog, since it has
        // tvUpdatePeople. So no confirmation dialog opened.
        assertTrue("one student unconfirmed: no confirmation asked", ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvUpdatePeople) != null)
        mark(1, 2, "晚到五分钟")
        clickAfterGuard(submit)
        viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "确认")!!.performClick()
        // Android destroys a screen that has finished, and with it the save it started
        if (screen.isFinishing) closeScreens()
        waitUntil("the roll call saved") { received("/api/safe/middle/app/security/save/student/roll/call").size() == 1 }
        val sent = received("/api/safe/middle/app/security/save/student/roll/call")[0].asJsonObject["json"].asJsonObject
        assertEquals("c3", sent["classId"].asString)
        assertEquals(2, sent["totalSize"].asInt)
        val results = sent["stuCheckResultList"].asJsonArray.map { it.asJsonObject }
        // The results follow list order, each status being the tag chosen in mark: s1 with 1 and
        // s2 with 2.
        assertEquals(listOf("s1" to 1, "s2" to 2), results.map { it["id"].asString to it["status"].asJsonArray[0].asInt })
        // Only s2 was given a note; s1 was marked with an empty one.
        assertEquals("晚到五分钟", results[1]["desc"].asString)
        waitUntil("the success message") { ShadowToast.getTextOfLatestToast() == "提交成功！" }
        assertTrue(screen.isFinishing)
    }
}
