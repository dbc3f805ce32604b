/*
 * Tests two flows that a platform user starts from the home menu. The leave test fills
 * TeacherLeaveActivity step by step and clicks submit after each step, expecting the message for
 * the next missing field: student, start time, end time, then attachment. The student is chosen
 * through ChooseClassActivity and StudentAskLeaveReportActivity, which both close and hand the
 * student back. The test then submits and checks the upload and the addLeave body. The
 * cancellation test seeds three leaves, of which only the two with allApprovalStatus 1 are listed.
 * It cancels one through the confirm dialog and sees it leave the list.
 */
package com.lorrero.android.safecompus.ui.zxx.leave

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.zxx.chooseclass.ChooseClassActivity
import com.lorrero.android.safecompus.ui.zxx.studentclearleave.StudentClearLeaveActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Student leave and its cancellation, both from the home menu of a platform user. */
@RunWith(RobolectricTestRunner::class)
class LeaveJobTest : JobTest() {

    /**
     * The !! throws when no view shows the text, so a missing button stops the test at that click.
     */
    private fun click(root: View, text: String) = viewWithText(root, text)!!.performClick()

    /** Opens the time picker of [row] and confirms the day and hour given. */
    private fun pickTime(row: View, day: Int, hour: Int) {
        // The click opens the time picker dialog, which then becomes the latest dialog.
        row.performClick()
        val decor = ShadowDialog.getLatestDialog().window!!.decorView
        // Collects the NumberPickers depth first, in tree order.
        fun pickers(v: View): List<NumberPicker> = when (v) {
            is NumberPicker -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { pickers(v.getChildAt(it)) }
            else -> emptyList()
        }
        // The pickers are zipped with year, month, day and hour, in the order the sent times
        // confirm. zip stops at the shorter list, so any picker after the fourth, such as minutes,
        // keeps its value.
        pickers(decor).zip(listOf(2026, 12, day, hour)).forEach { (p, value) -> p.value = value }
        click(decor, "确定")
        // The idle lets the row show the confirmed time before the next step.
        idle()
    }

    @Test
    fun aTeacherAsksLeaveForAStudentOfAClass() {
        seed("classes", """[{"id":"c3","className":"三班","gradeId":"g2","gradeName":"二年级"}]""")
        // s9 is in another class, so the class's list must hold only s1 and s2.
        seed("students", """[{"id":"s1","name":"王小明","classId":"c3","className":"三班","studentNumber":"001","status":"valid"},
            {"id":"s2","name":"李小红","classId":"c3","className":"三班","studentNumber":"002","status":"valid"},
            {"id":"s9","name":"别班学生","classId":"c1","className":"一班","studentNumber":"009","status":"valid"}]""")
        val leave = openFromHomeMenu(platformHome("6116308aa028b00025b805fd"), "学生请假") as TeacherLeaveActivity
        val submit = leave.findViewById<View>(R.id.tvTeacherLeaveSubmit)
        // With nothing filled in, the student is the first field checked.
        clickAndSee(submit, "请先选择学生！")

        // Choosing a student: class → its students
        leave.findViewById<View>(R.id.llToSelectStu).performClick()
        val choose = openNext() as ChooseClassActivity
        // This type tells the class choice it was opened for a student's leave.
        assertEquals("stuAskLeave", choose.intent.getStringExtra(ChooseClassActivity.CHOOSECLASSTYPE))
        // The only class row is 三班, c3.
        row(choose.findViewById(R.id.rvChooseClass), 0).findViewById<View>(R.id.llOuterClass).performClick()
        // Picking the class closes the choice and opens the student list.
        assertTrue(choose.isFinishing)
        val students = openNext() as StudentAskLeaveReportActivity
        val list = students.findViewById<RecyclerView>(R.id.rvLeaveStudent)
        waitUntil("the class's students") { list.adapter?.itemCount == 2 }
        // The student list is requested with the class id sent as dataPointId.
        assertEquals("c3", received("/api/safe/app/attend/classStudentInfo")[0].asJsonObject["params"].asJsonObject["dataPointId"].asString)
        // Row 1 is 李小红 (s2). Picking her closes the list and fills her name and number on the
        // form.
        row(list, 1).findViewById<View>(R.id.flOuterSingleStudent).performClick()
        idle()
        assertTrue(students.isFinishing)
        assertEquals("李小红", leave.findViewById<TextView>(R.id.tvLeaveName).text.toString())
        assertEquals("002", leave.findViewById<TextView>(R.id.tvWorkNum).text.toString())
        clickAndSee(submit, "请先选择开始时间！")

        leave.findViewById<View>(R.id.llSelectTeacherLeaveType).performClick()
        idle()
        // The leave type 病假 is picked from its dialog and is sent as leaveKind 2.
        click(ShadowDialog.getLatestDialog().window!!.decorView, "病假")
        // Sets a start of 2026-12-15 at hour 8. The minutes keep the picker's value, so only the
        // date and hour are checked later.
        pickTime(leave.findViewById(R.id.llSelectTeacherLeaveStartTime), 15, 8)
        clickAndSee(submit, "请先选择结束时间！")
        pickTime(leave.findViewById(R.id.llSelectTeacherLeaveEndTime), 16, 17)
        clickAndSee(submit, "请先上传附件！")
        // None of the refused submits sent a leave.
        assertEquals(0, received("/api/safe/app/attend/addLeave").size())

        // Attachment: one from the gallery
        row(leave.findViewById(R.id.rvAddUploadLv), 0).performClick()
        // The first attachment row opens a source dialog. 相册 starts a picker, which is answered
        // with note.png.
        click(ShadowDialog.getLatestDialog().window!!.decorView, "相册")
        answerPhotoPicker(leave, nextScreen()!!, "note.png")
        leave.findViewById<EditText>(R.id.etTeacherLeaveInfor).setText("发烧就医")
        clickAfterGuard(submit)
        // Success shows 提交成功！ and closes the form.
        waitUntil("the leave submitted") { ShadowToast.getTextOfLatestToast() == "提交成功！" }
        assertTrue(leave.isFinishing)
        val sent = received("/api/safe/app/attend/addLeave")[0].asJsonObject["json"].asJsonObject["attendanceDto"].asJsonObject
        // The values are kind 1, leaveKind 2 from 病假, the chosen student and the typed remarks.
        assertEquals(listOf("1", "2", "s2", "发烧就医"), listOf("kind", "leaveKind", "studentId", "remarks").map { sent[it].asString })
        assertTrue(sent["startTime"].asString, sent["startTime"].asString.startsWith("2026-12-15 08:"))
        assertTrue(sent["endTime"].asString, sent["endTime"].asString.startsWith("2026-12-16 17:"))
        // The picked file is uploaded under its own name.
        assertTrue(received("/api/file/safe-school/image/upload.json")[0].asJsonObject["files"].toString().contains("note.png"))
        // enclosureUrl holds an address on the file server, not the local file name.
        assertTrue(sent["enclosureUrl"].toString(), sent["enclosureUrl"].asJsonArray[0].asString.startsWith("http://files.example/standin/files/"))
    }

    @Test
    fun anAgreedLeaveIsCancelledAndLeavesTheList() {
        // l3 has no allApprovalStatus, so it is not among the leaves to cancel; l1 and l2 both
        // have 1.
        seed("approvals", """[{"id":"l1","type":"1","kind":"1","leaveKind":"1","leavePersonName":"王小明","className":"三班",
            "remarks":"发烧","createTime":"2026-12-13 08:00:00","approvalName":"李四","allApprovalStatus":"1"},
            {"id":"l2","type":"1","kind":"1","leaveKind":"2","leavePersonName":"李小红","className":"三班",
            "remarks":"看牙","createTime":"2026-12-12 08:00:00","approvalName":"李四","allApprovalStatus":"1"},
            {"id":"l3","type":"1","kind":"1","leaveKind":"1","leavePersonName":"未审批","createTime":"2026-12-14 08:00:00"}]""")
        val screen = openFromHomeMenu(platformHome("6129fc1cd1b7a14208b0ef52"), "学生销假") as StudentClearLeaveActivity
        val list = screen.findViewById<RecyclerView>(R.id.rvClearLeave)
        val leaves = list.adapter as BaseQuickAdapter<*, *>
        // The test waits on the adapter's data, which must hold only l1 and l2.
        waitUntil("the agreed leaves") { leaves.data.size == 2 }
        val first = row(list, 0)
        // Row 0 is l1, and its leaveKind 1 shows as 事假. The third field joins createTime and
        // approvalName with three spaces.
        assertEquals(listOf("王小明", "事假", "2026-12-13 08:00:00   李四"),
            listOf(R.id.tvStudentName, R.id.tvHomeLocation, R.id.tvSchoolClass).map { first.findViewById<TextView>(it).text.toString() })

        // Row 1 is l2 (李小红). Its button opens a confirm dialog that names her.
        row(list, 1).findViewById<View>(R.id.tvInsuranceInformation).performClick()
        val confirm = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(viewWithText(confirm, "确定为李小红销假吗？") != null)
        click(confirm, "销假")
        waitUntil("the leave cancelled") { ShadowToast.getTextOfLatestToast() == "销假成功" }
        // Only the leave's id is checked in the cancellation body.
        assertEquals("l2", received("/api/safe/middle/leave/cancellation")[0].asJsonObject["json"].asJsonObject["id"].asString)
        // After success l2 is dropped from the data, leaving 王小明 alone.
        waitUntil("the list without it") { leaves.data.size == 1 }
        assertEquals("王小明", row(list, 0).findViewById<TextView>(R.id.tvStudentName).text.toString())
    }
}
