/*
 * Drives the incidents-to-handle tab for school and province users. Seeded incidents must be
 * listed with their descriptions, deadline views, action buttons and to-do lists. Each province
 * action is checked against the request body it sends. A handling button leads to
 * DaiDealIncidentReportingActivity, where validation, photo upload, location and submission are
 * exercised. A list item and the web page's JavaScript bridge both open EventHistoryActivity.
 * Every test logs in, seeds data, and only then opens the host and switches to its second tab, so
 * the data exists before the list loads.
 */
package com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal

import android.app.Activity
import android.widget.EditText
import com.amap.api.location.AMapLocation
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.eventhistory.EventHistoryActivity
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.webdetail.JavaScriptMe
import com.lorrero.android.safecompus.ui.webdetail.WebDetailActivity
import com.lorrero.android.safecompus.ui.main.ProvincialLevelActivity
import com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal.daidealreport.DaiDealIncidentReportingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Incidents to handle (school and province lists, their actions) and the incident history from a list item. */
@RunWith(RobolectricTestRunner::class)
class DaiDealJobTest : JobTest() {
    /**
     * Computed on every read as the current time plus one hour (3,600,000 ms). A seeded deadline
     * therefore lies in the future, which goes with the deadline view being expected as visible.
     */
    private val future get() = System.currentTimeMillis() + 3_600_000

    /** Opens the host's second tab (incidents to handle) and gives its list. */
    private fun incidentsTab(host: Class<out Activity>): RecyclerView {
        val screen = open(host)
        // Setting selectedItemId goes through the same selection listener as a tap. idle() then
        // lets the tab's fragment and its first load run before the list is read.
        screen.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab2
        idle()
        return screen.findViewById(R.id.rvDaiDeal)
    }

    /**
     * Reads the text of the TextView with the given id inside one row.
     */
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun schoolListShowsEachPendingIncidentWithItsActionsAndToDos() {
        logInSchoolUser()
        // Three incidents. i1 has a deadline and one action button. i2 has a to-do list and no
        // description. i3 has finish set to 1, which the list is expected to leave out.
        seed("incidents", """[
            {"id":"i1","backId":"b1","reportEventId":"re1","type":1,"detailTypeDes":"火灾","description":"三楼起火","timeStatus":1,
             "deadlineStamp":$future,"buttons":[{"code":"evacuate","value":"组织疏散"}]},
            {"id":"i2","backId":"b2","reportEventId":"re2","type":1,"detailTypeDes":"消防专项检查","timeStatus":0,
             "toDoList":{"id":"l1","toDoDtos":[{"id":"td1","toDoName":"灭火器检查","toDoType":2,"toDoFinish":0}]}},
            {"id":"i3","backId":"b3","type":1,"detailTypeDes":"漏水","finish":1}]""")
        val list = incidentsTab(MainActivity::class.java)
        // Two rows, not three: the finished incident i3 is not shown.
        waitUntil("two pending incidents") { list.adapter?.itemCount == 2 }
        val fire = row(list, 0)
        assertEquals("火灾", text(fire, R.id.tvDaiDealTitle))
        assertEquals("三楼起火", text(fire, R.id.tvEmDescribtion))
        assertEquals(View.VISIBLE, fire.findViewById<View>(R.id.ctDaiDealTime).visibility)
        assertEquals("组织疏散", text(row(fire.findViewById(R.id.rvBotEmergencyTask), 0), R.id.tvBotName))
        val check = row(list, 1)
        // i2 carries no description, so the placeholder text is shown in its place.
        assertEquals("暂无描述！", text(check, R.id.tvEmDescribtion))
        assertEquals(View.VISIBLE, check.findViewById<View>(R.id.tvHasCs).visibility)
        val toDo = row(check.findViewById(R.id.rvEmergencyList), 0)
        assertEquals("灭火器检查", text(toDo, R.id.tvTitle))
        assertEquals(View.VISIBLE, toDo.findViewById<View>(R.id.ivDailyUpData).visibility)
        // At least one request reached getList, so the rows came from a network load.
        assertTrue(received("/api/safe/app/incident/getList").size() > 0)
    }

    @Test
    fun provinceListActionsStartThePlanPassTheIncidentUpAndShowInTheHistory() {
        logInProvinceUser()
        // reportAuth 1 goes with the pass-up action (tvDaiDealWtsb) being visible. images holds
        // one link, so the no-picture view is expected to be hidden.
        seed("incidents", """[{"id":"i1","backId":"b1","reportEventId":"re1","type":1,"detailTypeDes":"火灾","description":"三楼起火",
            "publishTime":"2026-12-01 08:00","deadline":"2026-12-01 10:00","deadlineStamp":$future,"timeStatus":1,"reportAuth":1,
            "images":["http://files.example/a.png"],"buttons":[{"code":"evacuate","value":"组织疏散"}],"creatorId":"王五"}]""")
        val list = incidentsTab(ProvincialLevelActivity::class.java)
        var item = row(list, 0)
        assertEquals("火灾", text(item, R.id.tvDaiDealTitle))
        assertEquals("三楼起火", text(item, R.id.tvEmDescribtion))
        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.ctDaiDealTime).visibility)
        assertEquals(View.GONE, item.findViewById<View>(R.id.llEmNoPic).visibility)
        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.tvDaiDealWtsb).visibility)

        // Starts the plan. The toast is awaited before the next action so that the two requests
        // are recorded in order.
        item.findViewById<View>(R.id.tvDaiDealQdya).performClick()
        waitUntil("the plan started") { ShadowToast.getTextOfLatestToast() == "预案已经启动！" }
        item = row(list, 0)
        item.findViewById<View>(R.id.tvDaiDealWtsb).performClick()
        waitUntil("the incident passed up") { ShadowToast.getTextOfLatestToast() == "问题已上报！" }
        val plan = received("/api/safe/app/incident/startPlan")[0].asJsonObject["json"].asJsonObject
        // Pairs keep id and status in one assertion: startPlan must carry id i1 with eventStatus
        // 3.
        assertEquals("i1" to 3, plan["id"].asString to plan["eventStatus"].asInt)
        val up = received("/api/safe/app/incident/canNotHandle")[0].asJsonObject["json"].asJsonObject
        // canNotHandle carries the same id with eventStatus 2.
        assertEquals("i1" to 2, up["id"].asString to up["eventStatus"].asInt)

        // A handling button opens the handling report with the report id and the button's code
        row(list, 0).findViewById<RecyclerView>(R.id.rvBotEmergencyTask).let { row(it, 0) }
            .findViewById<View>(R.id.fltvBotName).performClick()
        val report = nextScreen()!!
        assertEquals(DaiDealIncidentReportingActivity::class.java.name, report.component!!.className)
        // The report screen gets the incident's reportEventId (re1), not its id (i1), under
        // "userupdata".
        assertEquals("re1", report.getStringExtra("userupdata"))
        // The tapped button's code, not its label, is passed on as the type value.
        assertEquals("evacuate", report.getStringExtra("userupdatatodoemergencytypevalue"))

        // the history has both steps
        row(list, 0).findViewById<View>(R.id.llEmergencyHistory).performClick()
        // openNext returns the started screen. Its step list is filled from the history request
        // below.
        val history = openNext() as EventHistoryActivity
        val steps = history.findViewById<RecyclerView>(R.id.rvEventHistory)
        waitUntil("two steps in the history") { steps.adapter?.itemCount == 2 }
        // The history query is keyed by the incident's backId (b1), not its id or reportEventId.
        assertEquals("b1", received("/api/safe/app/incident/list")[0].asJsonObject["params"].asJsonObject["id"].asString)
    }

    /** Handling button → handling report: the text and image checks, a picked image uploaded, back to a reloaded list. */
    @Test
    fun handlingReportChecksItsFieldsUploadsThePhotoAndReports() {
        logInProvinceUser()
        // A report event re1 is seeded next to the incident whose reportEventId points at it.
        seed("reportEvents", """[{"id":"re1"}]""")
        seed("incidents", """[{"id":"i1","backId":"b1","reportEventId":"re1","type":1,"detailTypeDes":"火灾","timeStatus":0,
            "buttons":[{"code":"evacuate","value":"组织疏散"}]}]""")
        val list = incidentsTab(ProvincialLevelActivity::class.java)
        row(list, 0).findViewById<RecyclerView>(R.id.rvBotEmergencyTask).let { row(it, 0) }.findViewById<View>(R.id.fltvBotName).performClick()
        val report = openNext() as DaiDealIncidentReportingActivity
        val submit = report.findViewById<View>(R.id.tvEmIncidentreTjsb)

        // The description is checked before the images. An empty form therefore shows the
        // description message first.
        submit.performClick()
        assertEquals("事件说明不能为空！", ShadowToast.getTextOfLatestToast())
        report.findViewById<EditText>(R.id.etIncidentreport).setText("已疏散三楼人员")
        submit.performClick()
        // With text but no image, the second check fails. Neither failed attempt has sent anything
        // to addIncidentAllReport.
        assertEquals("请先选择图片！", ShadowToast.getTextOfLatestToast())
        assertEquals(0, received("/api/safe/app/toDoAndreportEvent/addIncidentAllReport").size())

        // Picking: the gallery gives one image
        row(report.findViewById(R.id.rvIncidentreport), 0).performClick()
        // The picker started by the image row is answered with one file. The screen then uploads
        // it before showing the success toast.
        answerPhotoPicker(report, nextScreen()!!, "scene.png")
        waitUntil("the photo uploaded") { ShadowToast.getTextOfLatestToast() == "图片上传成功！" }
        // The location goes straight to the activity's listener. Its address is what the report's
        // address field carries.
        report.onLocationChanged(AMapLocation("gps").apply { latitude = 30.5; longitude = 114.3; address = "教学楼" })

        // All checks now pass: text, an uploaded image and a location.
        submit.performClick()
        waitUntil("the report sent") { ShadowToast.getTextOfLatestToast() == "上报成功！" }
        // A successful report finishes the screen.
        assertTrue(report.isFinishing)
        val sent = received("/api/safe/app/toDoAndreportEvent/addIncidentAllReport")[0].asJsonObject["json"].asJsonObject
        // The body carries reportEventId as id, the button code, the typed text, the location's
        // address and the project code that also appears in the upload path.
        assertEquals(listOf("re1", "evacuate", "已疏散三楼人员", "教学楼", "safe-school"),
            listOf("id", "buttonCode", "eventDescription", "address", "projectCode").map { sent[it].asString })
        assertTrue(received("/api/file/safe-school/image/upload.json")[0].asJsonObject["files"].toString().contains("scene.png"))
        // urls holds the address the upload returned. The assertion message prints the whole array
        // if the check fails.
        assertTrue(sent["urls"].toString(), sent["urls"].asJsonArray[0].asString.startsWith("http://files.example/standin/files/"))
    }

    /** From a web page: the page's bridge (android.jsGoHistory) opens the incident's history. */
    @Test
    fun pageBridgeOpensTheIncidentHistory() {
        logInSchoolUser()
        // One history step for eventId b7, which the bridge call below asks for.
        seed("incidentHistory", """[{"eventId":"b7","title":"上报","createTime":"2026-12-14 08:00","reportName":"李四","handelName":"李四","accidentImages":[]}]""")
        val page = open(WebDetailActivity::class.java)
        // Walks the view tree depth first and returns the first WebView found, or null when there
        // is none.
        fun webView(v: View): android.webkit.WebView? = v as? android.webkit.WebView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { webView(g.getChildAt(it)) }.firstOrNull() }
        // Robolectric's WebView shadow keeps the objects passed to addJavascriptInterface. The
        // bridge registered as "android" can therefore be called directly, the way page script
        // would call android.jsGoHistory.
        val bridge = shadowOf(webView(page.window.decorView)!!).getJavascriptInterface("android") as JavaScriptMe
        // The argument becomes the id of the history list request, as the last assertion checks.
        bridge.jsGoHistory("b7")
        val history = openNext() as EventHistoryActivity
        val steps = history.findViewById<RecyclerView>(R.id.rvEventHistory)
        waitUntil("the history") { steps.adapter?.itemCount == 1 }
        assertEquals("b7", received("/api/safe/app/incident/list")[0].asJsonObject["params"].asJsonObject["id"].asString)
    }
}
