package com.lorrero.android.safecompus.ui.zxx.specialstudent

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.labels.LabelsView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.zxx.chooseclass.ChooseClassActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The home menu's "特异记录" → the class choice → the class's special students, one student's records, a state reported. */
@RunWith(RobolectricTestRunner::class)
class SpecialStudentJobTest : JobTest() {
    @Test
    fun aReportedStateShowsInTheStudentsRecordsAndTheClassList() {
        seed("classes", """[{"id":"c3","className":"三班","gradeId":"g2","gradeName":"二年级"}]""")
        seed("specialStudents", """[{"id":"sp1","studentId":"s1","studentName":"王小明","classId":"c3","className":"三班","reason":"先天性心脏病",
            "desc":"","updateTime":"2026-01-05 08:00:00"},{"id":"sp2","studentId":"s2","studentName":"李小红","classId":"c3","className":"三班",
            "reason":"哮喘","desc":"","updateTime":"2026-01-05 08:00:00"},{"id":"sp9","studentId":"s9","studentName":"别班学生","classId":"c1"}]""")
        seed("specialStudentInfos", """[{"id":"i1","studentId":"s1","studentName":"王小明","status":"1","desc":"情况稳定",
            "reportTime":"2026-01-05 08:00:00","updateTime":"2026-01-05 08:00:00"}]""")
        seed("checkTags", """[{"name":"正常","tag":1,"group":"4"},{"name":"心慌胸闷","tag":2,"group":"4"},{"name":"迟到","tag":2,"group":"3"}]""")

        val choose = openFromHomeMenu(platformHome("611630c8a028b00025b80600"), "特异记录") as ChooseClassActivity
        val classes = choose.findViewById<RecyclerView>(R.id.rvChooseClass)
        row(classes, 0).findViewById<View>(R.id.llOuterClass).performClick()

        // The class list reloads in onResume, so its controller is kept to pause and resume it
        val listScreen = Robolectric.buildActivity(SpecialStudentRecordActivity::class.java, nextScreen()).setup()
        try {
            val list = listScreen.get()
            assertEquals("学生名单-二年级级三班", list.findViewById<TextView>(R.id.tvStudentList).text.toString())
            val students = list.findViewById<RecyclerView>(R.id.rvSpecialStudentReocord)
            waitUntil("the class's special students") { students.adapter?.itemCount == 2 }
            assertEquals("王小明", row(students, 0).findViewById<TextView>(R.id.tvReportStudent).text.toString())
            assertEquals("先天性心脏病", row(students, 0).findViewById<TextView>(R.id.tvReportProblem).text.toString())

            fun records(): RecyclerView {
                row(students, 0).findViewById<View>(R.id.llItemSpicalStudent).performClick()
                val screen = openNext()
                return screen.findViewById<RecyclerView>(R.id.rvSingleSpecialStudentReocord)
            }
            val before = records()
            waitUntil("the student's records") { before.adapter?.itemCount == 1 }
            assertEquals("正常", row(before, 0).findViewById<TextView>(R.id.tvSingleAddStudentState).text.toString())

            row(students, 0).findViewById<View>(R.id.ivAddStudentState).performClick()
            listScreen.pause()
            val upload = openNext() as SpecialStudentRecordDetailsUploadActivity
            assertEquals("学生姓名：王小明", upload.findViewById<TextView>(R.id.tvSpecialName).text.toString())
            assertEquals("特异情况说明：先天性心脏病", upload.findViewById<TextView>(R.id.tvSpecialReason).text.toString())
            val labels = upload.findViewById<LabelsView>(R.id.specialStudentRecordLabels)
            waitUntil("the special students' states") { labels.labels == listOf("正常", "心慌胸闷") }
            val submit = upload.findViewById<View>(R.id.tvUpStudentSpecial)
            submit.performClick()
            assertEquals("请先选择特异学生的状态！", ShadowToast.getTextOfLatestToast())
            assertEquals(0, received("/api/safe/middle/security/save/student/specific/info").size())

            labels.getChildAt(1).performClick()
            upload.findViewById<EditText>(R.id.etSpecialContent).setText("  课间胸闷，已通知家长  ")
            clickAfterGuard(submit)
            waitUntil("the success message") { ShadowToast.getTextOfLatestToast() == "上报成功！" }
            assertTrue(upload.isFinishing)
            val sent = received("/api/safe/middle/security/save/student/specific/info")[0].asJsonObject["json"].asJsonObject
            assertEquals(listOf("s1", "2", "课间胸闷，已通知家长"), listOf("studentId", "status", "desc").map { sent[it].asString })

            listScreen.resume()
            waitUntil("the class list's new time") {
                row(students, 0).findViewById<TextView>(R.id.tvReportTime).text.toString() != "2026-01-05 08:00:00"
            }
            val after = records()
            waitUntil("the reported state") { after.adapter?.itemCount == 2 }
            assertEquals("课间胸闷，已通知家长", row(after, 0).findViewById<TextView>(R.id.tvSingleStudentInfor).text.toString())
            assertEquals("异常", row(after, 0).findViewById<TextView>(R.id.tvSingleAddStudentState).text.toString())
        } finally {
            runCatching { listScreen.pause() }
            listScreen.stop().destroy()
        }
    }
}
