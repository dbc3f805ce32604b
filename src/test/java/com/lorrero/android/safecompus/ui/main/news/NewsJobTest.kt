/*
 * Exercises the news tab of MainActivity with six seeded notices of different types and two
 * emergencies. Row 0 of the list holds a nested card list for the emergency and the warning, and
 * rows 1 to 6 are the notices, so list indexes are offset by one. Tests tap cards and rows, then
 * check the screens started, the requests recorded and the toasts. chooseType filters the list
 * through the type dialog.
 */
package com.lorrero.android.safecompus.ui.main.news

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.adapter.NewsAdapter
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.evacuationreport.EvacuationReportActivity
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.newsdetail.NewsDetailsActivity
import com.lorrero.android.safecompus.ui.sos.SosActivity
import com.lorrero.android.safecompus.ui.webdetail.WebDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** News and notices: the emergency and warning cards, the list and its type filter, a notice, "立即处理", an emergency's evacuation report and SOS, a weekly report's page. */
@RunWith(RobolectricTestRunner::class)
class NewsJobTest : JobTest() {
    /**
     * Runs before each test, so both tests start from the same user and data.
     */
    @Before
    fun data() {
        logInSchoolUser()
        // Builds one notice in which stamp sets both timestamps and the day digit, so a larger
        // stamp is newer. extra is appended with its own leading comma.
        fun n(id: String, type: Int, title: String, stamp: Int, extra: String = "") = """{"id":"$id","type":$type,"title":"$title",
            "content":"<p>$title</p>","publishTime":"2026-12-0$stamp 08:00:00","publishTimeStamp":$stamp,"createTime":"2026-12-0$stamp 08:00:00",
            "createTimeStamp":$stamp,"readStatus":0,"finish":0,"status":1,"detailType":"","detailTypeDes":"","schoolId":"n1","moduleId":1,
            "description":""$extra}"""
        // Stamps 6 down to 1 give the list order asserted below. For the last notice, replace
        // removes the default "finish":0, so the finish 1 from its extra is the only finish key.
        seed("notices", "[" + listOf(
            n("n-em", 0, "教学楼火灾", 6, ""","emergencyId":"em1""""),
            n("n-wr", 6, "暴雨预警", 5),
            n("n-ev", 1, "实验室漏水", 4),
            n("n-tz", 4, "开学通知", 3),
            n("n-wk", 5, "第12周周报", 2, ""","reportUrl":"https://portal.example/#/weekly?id=7""""),
            n("n-old", 0, "已结束的演练", 1, ""","emergencyId":"em0","finish":1""").replace("\"finish\":0,", "")
        ).joinToString(",") + "]")
        // em1 has status 1 and em0 has status 0. The test with the ended emergency expects its
        // actions to be refused.
        seed("emergencies", """[{"id":"em1","status":1,"disasterTypeName":"火灾"},{"id":"em0","status":0,"disasterTypeName":"演练"}]""")
    }

    private fun newsTab(): MainActivity {
        val main = open(MainActivity::class.java)
        // tab3 is the news tab. idle lets its first load start.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab3
        idle()
        return main
    }

    private fun list(main: MainActivity) = main.findViewById<RecyclerView>(R.id.rvNews)
    /**
     * The notice title is read from tvNewsTime.
     */
    private fun title(row: View) = row.findViewById<TextView>(R.id.tvNewsTime).text.toString()
    /**
     * The cards are a RecyclerView inside the first row of the news list.
     */
    private fun headCards(main: MainActivity): RecyclerView = row(list(main), 0).findViewById(R.id.rvHeadNews)

    /**
     * Opens the type dialog, waits for it to show, taps the entry with the given text, and lets
     * the reload run.
     */
    private fun chooseType(main: MainActivity, type: String) {
        main.findViewById<View>(R.id.tvSelectNewsType).performClick()
        waitUntil("the type list") { ShadowDialog.getLatestDialog()?.isShowing == true }
        viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, type)!!.performClick()
        idle()
    }

    @Test
    fun cardsListANoticeReadTheFilterActNowAndAWeeklyReport() {
        val main = newsTab()
        // Only the emergency and the warning become cards.
        waitUntil("the two cards") { headCards(main).adapter?.itemCount == 2 }
        assertEquals("教学楼火灾", title(row(headCards(main), 0)))
        assertEquals("暴雨预警", title(row(headCards(main), 1)))
        // Rows 1 to 6 hold all six notices in descending stamp order, including the ended drill.
        assertEquals(listOf("教学楼火灾", "暴雨预警", "实验室漏水", "开学通知", "第12周周报", "已结束的演练"), (1..6).map { title(row(list(main), it)) })

        // Row 4 is 开学通知.
        row(list(main), 4).performClick()
        val notice = openNext() as NewsDetailsActivity
        waitUntil("the notice") { notice.findViewById<TextView>(R.id.tvSingleNoticeTitle).text.toString() == "开学通知" }
        // Opening a notice fetches it by id.
        assertEquals("n-tz", received("/api/safe/app/notice/get")[0].asJsonObject["json"].asJsonObject["id"].asString)

        chooseType(main, "全部")
        // Reloading with 全部 shows n-tz as read after it was opened.
        waitUntil("the notice read") { (list(main).adapter as NewsAdapter).data.single { it.id == "n-tz" }.readStatus == 1 }
        chooseType(main, "周报")
        waitUntil("the weekly reports only") { (list(main).adapter as NewsAdapter).data.map { it.id } == listOf("n-wk") }
        // 周报 is sent as type 5 in the page request.
        assertEquals("5", received("/api/safe/app/notice/page").last().asJsonObject["json"].asJsonObject["type"].asString)
        row(list(main), 1).performClick()
        val web = nextScreen()!!
        assertEquals(WebDetailActivity::class.java.name, web.component!!.className)
        // The reportUrl already has a query part. The token, without its "Bearer " prefix, is
        // added after it with &token=.
        assertEquals("https://portal.example/#/weekly?id=7&token=" + UserInfoStore.userInfo!!.token.removePrefix("Bearer "),
            web.getStringExtra("web_url"))

        // 事故 leaves only n-ev, which has type 1.
        chooseType(main, "事故")
        waitUntil("the incident notices") { (list(main).adapter as NewsAdapter).data.map { it.id } == listOf("n-ev") }
        row(list(main), 1).performClick()
        val incident = openNext() as NewsDetailsActivity
        // 立即处理 goes back to MainActivity with the to_emergency extra.
        incident.findViewById<View>(R.id.tvNewsLjcl).performClick()
        val home = nextScreen()!!
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertEquals("emergency", home.getStringExtra("to_emergency"))
    }

    @Test
    fun aRunningEmergencyLeadsToTheEvacuationReportAndSosAnEndedOneSaysSo() {
        val main = newsTab()
        waitUntil("the two cards") { headCards(main).adapter?.itemCount == 2 }
        row(headCards(main), 0).performClick()
        val emergency = openNext() as NewsDetailsActivity
        // The running emergency's detail screen shows the llTypeZero block.
        assertEquals(View.VISIBLE, emergency.findViewById<View>(R.id.llTypeZero).visibility)
        emergency.findViewById<View>(R.id.tvDetailsUpData).performClick()
        var next: android.content.Intent? = null
        waitUntil("the evacuation report") { next = nextScreen(); next != null }
        assertEquals(EvacuationReportActivity::class.java.name, next!!.component!!.className)
        // The evacuation report receives the notice's emergencyId, em1, under em_id.
        assertEquals("em1", next!!.getStringExtra("em_id"))

        row(headCards(main), 0).performClick()
        val sos = openNext() as NewsDetailsActivity
        // A location is posted on the "location" channel before SOS is tapped. Its address is what
        // the rescue request carries.
        LiveEventBus.get("location", AMapLocation::class.java).post(AMapLocation("gps").apply {
            latitude = 30.5; longitude = 114.3; address = "教学楼"
        })
        idle()
        // SOS records a rescue request for em1 and opens SosActivity.
        sos.findViewById<View>(R.id.tvDetailsOneButHelp).performClick()
        waitUntil("the SOS screen") { next = nextScreen(); next != null }
        assertEquals(SosActivity::class.java.name, next!!.component!!.className)
        val rescue = received("/api/safe/app/emergency/rescueInfo/add")[0].asJsonObject["json"].asJsonObject
        assertEquals("em1", rescue["emergencyId"].asString)
        assertEquals("教学楼", rescue["currentAddress"].asString)

        // Row 6 is the ended drill, whose emergency em0 has status 0. Its report button shows a
        // toast instead of opening a screen.
        row(list(main), 6).performClick()
        val ended = openNext() as NewsDetailsActivity
        ended.findViewById<View>(R.id.tvDetailsUpData).performClick()
        waitUntil("the ended message") { ShadowToast.getTextOfLatestToast() == "应急已经结束！" }
    }
}
