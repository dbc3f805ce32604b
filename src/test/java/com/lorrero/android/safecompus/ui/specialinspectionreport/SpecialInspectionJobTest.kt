/*
 * Tests reporting a special inspection from its to-do in the incident list. data seeds one
 * incident whose to-do, td1, belongs to the inspection zx1 with two check items. openFromToDo
 * opens MainActivity's second tab and taps the to-do's upload icon. The screen this starts depends
 * on the logged-in user: UploadCamaroActivity for a school user, SpecialInspectionReportActivity
 * for a platform user. The school test checks the description, then the photo, before sending. The
 * platform test checks the place, the confirmation shown when no item is ticked, and a report with
 * one ticked item.
 */
package com.lorrero.android.safecompus.ui.specialinspectionreport

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.donkingliang.labels.LabelsView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.uploadcamaro.UploadCamaroActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A special inspection's to-do, reported with description and photo (school user) or with its check items (platform user). */
@RunWith(RobolectricTestRunner::class)
class SpecialInspectionJobTest : JobTest() {
    @Before
    fun data() {
        // The incident's reportEventId, re1, is what the school user's report sends as id.
        seed("incidents", """[{"id":"i1","backId":"zx1","reportEventId":"re1","type":1,"detailTypeDes":"消防专项检查","timeStatus":1,
            "toDoList":{"id":"l1","count":1,"unfinished":1,"toDoIds":["td1"],"toDoDtos":[{"id":"td1","toDoName":"灭火器检查","toDoType":2,"toDoFinish":0}]}}]""")
        // Both check items carry templateId td1, the to-do's id, which the platform report sends
        // as templateId.
        seed("specialInspections", """[{"id":"zx1","name":"消防专项检查","createTime":"2026-12-14","handlePerson":"张三","records":[],
            "subTasks":[{"id":"s1","checkItem":"灭火器过期","desc":"","recordId":"","specialId":"zx1","status":0,"templateId":"td1"},
                        {"id":"s2","checkItem":"通道堵塞","desc":"","recordId":"","specialId":"zx1","status":0,"templateId":"td1"}]}]""")
    }

    /**
     * The to-do's upload icon (DaiDealRecycleSetup) in the incident list, MainActivity's second tab: the upload screen
     * for a school user, the inspection screen otherwise.
     */
    private fun openFromToDo(): Activity {
        val main = open(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab2
        idle()
        // Drains screens started while MainActivity opened and switched tabs, so openNext returns
        // the one the icon started.
        while (nextScreen() != null) Unit
        // Each incident row holds its own to-do list; row 0 at both levels is the single seeded
        // incident and its to-do.
        val incident = row(main.findViewById(R.id.rvDaiDeal), 0)
        row(incident.findViewById(R.id.rvEmergencyList), 0).findViewById<View>(R.id.ivDailyUpData).performClick()
        return openNext()
    }

    private fun pickPhoto(screen: Activity, grid: RecyclerView) {
        row(grid, 0).performClick()
        // The first grid cell opens the picker, and answerPhotoPicker hands check.png back to the
        // screen as the picked image.
        answerPhotoPicker(screen, nextScreen()!!, "check.png")
        idle()
    }

    @Test
    fun schoolUserReportsTheInspectionWithDescriptionAndPhoto() {
        logInSchoolUser()
        val screen = openFromToDo() as UploadCamaroActivity
        // The upload screen learns which kind of report it makes from the uploadTypes extra.
        assertEquals("addZxIncidentReport", screen.intent.getStringExtra("uploadTypes"))
        val submit = screen.findViewById<View>(R.id.llBotSureUp)
        submit.performClick()
        assertEquals("请先填写专项检查的描述", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.etUploadCamaro).setText("灭火器压力不足")
        // The checks run in order, description first and then photo; no report is sent while
        // either is missing.
        clickAndSee(submit, "请先选择图片")
        assertEquals(0, received("/api/safe/app/toDoAndreportEvent/addIncidentReport").size())

        pickPhoto(screen, screen.findViewById(R.id.rvUploadCamaro))
        clickAfterGuard(submit)
        waitUntil("the report") { screen.isFinishing }
        assertEquals("上报成功！", ShadowToast.getTextOfLatestToast())
        val sent = received("/api/safe/app/toDoAndreportEvent/addIncidentReport")[0].asJsonObject["json"].asJsonObject
        assertEquals(listOf("re1", "灭火器压力不足", "1", "0"), listOf("id", "eventDescription", "eventStatus", "toDoFinish").map { sent[it].asString })
        assertTrue(sent["urls"].asJsonArray[0].asString.endsWith("check.png"))
    }

    @Test
    fun platformUserReportsTheCheckItemsOrConfirmsThatNothingIsWrong() {
        logInPlatformUser()
        val screen = openFromToDo() as SpecialInspectionReportActivity
        val labels = screen.findViewById<LabelsView>(R.id.uploadSpecialInspectLabels)
        // The labels show the seeded subtasks' checkItem values in seed order.
        waitUntil("the check items") { labels.labels == listOf("灭火器过期", "通道堵塞") }
        assertEquals("消防专项检查", screen.findViewById<TextView>(R.id.tvSpecialInspectionReport).text.toString())
        val submit = screen.findViewById<View>(R.id.tvSubmitSpecialInspection)
        submit.performClick()
        // An empty place is refused first.
        assertEquals("上报地点不能为空！", ShadowToast.getTextOfLatestToast())

        screen.findViewById<EditText>(R.id.etUploadCamaroLocation).setText("实验楼二层")
        screen.findViewById<EditText>(R.id.etIntroduceDes).setText("已检查")
        clickAfterGuard(submit)
        val confirm = ShadowDialog.getLatestDialog()
        // With no item ticked, submitting asks for confirmation instead of sending; dismissing the
        // dialog sends nothing.
        assertTrue("确认无任何异常? is asked when no item is checked", confirm.isShowing)
        confirm.dismiss()
        assertEquals(0, received("/api/safe/app/specialInspection/app/reports").size())

        // Ticking the second label selects subtask s2, which becomes the only subTaskIds entry.
        labels.getChildAt(1).performClick()
        clickAfterGuard(submit)
        waitUntil("the report") { screen.isFinishing }
        val sent = received("/api/safe/app/specialInspection/app/reports")[0].asJsonObject["json"].asJsonObject
        // The report sends the inspection id zx1 and the template id td1, with the typed place and
        // description.
        assertEquals(listOf("zx1", "td1", "实验楼二层", "已检查", "s2"),
            listOf("id", "templateId", "address", "des").map { sent[it].asString } + sent["subTaskIds"].asJsonArray[0].asString)
        assertEquals("上报成功！", ShadowToast.getTextOfLatestToast())
    }
}
