/*
 * Robolectric tests drive the provincial-level activity for a logged-in province user. The first
 * test covers the dashboard: its user labels, its announcement banner, the embedded board page,
 * the detail page it opens, and the bottom menu's page switches. The second test covers the weekly
 * tab: emergency cards above a list of weekly reports, and the report link it opens. Each test
 * seeds data, opens the screen, lets queued work run, and then checks views, started intents and
 * the requests the app sent. The token stored before each test is what every built URL must carry.
 */
package com.lorrero.android.safecompus.ui.main

import android.Manifest
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.adapter.WeeklyAdapter
import com.lorrero.android.safecompus.ui.main.mine.MineFragment
import com.lorrero.android.safecompus.ui.main.provinciallevel.DaiDealEmFragment
import com.lorrero.android.safecompus.ui.main.provinciallevel.KanbanFragment
import com.lorrero.android.safecompus.ui.main.provinciallevel.weekly.WeeklyFragment
import com.lorrero.android.safecompus.ui.webdetail.WebDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The province dashboard and its bottom menu; weekly reports (WeeklyFragment: cards, list, a report's page). */
@RunWith(RobolectricTestRunner::class)
class ProvinceJobTest : JobTest() {
    /**
     * The bare token, with the "Bearer " prefix removed, because the URLs the screens build carry
     * it without that prefix.
     */
    private lateinit var token: String

    @Before
    fun provinceUser() {
        token = logInProvinceUser().token.removePrefix("Bearer ")
    }

    /**
     * Returns the one fragment that is added, not hidden and has a view. single() throws on zero
     * or several matches, so each call also checks that exactly one page is showing.
     */
    private fun visible(screen: ProvincialLevelActivity): Fragment =
        screen.supportFragmentManager.fragments.single { it.isAdded && !it.isHidden && it.view != null }

    @Test
    fun dashboardShowsTheUserTheAnnouncementsAndTheBoardsAndTheMenuSwitchesPages() {
        seed("announcements", """[{"id":"a1","detail":"三季度安全检查通报"},{"id":"a2","detail":"消防演练安排"}]""")
        val screen = open(ProvincialLevelActivity::class.java)
        idle()
        val kanban = visible(screen) as KanbanFragment
        val view = kanban.requireView()
        assertEquals("张三", view.findViewById<TextView>(R.id.tvUserName).text.toString())
        assertEquals("第一中学", view.findViewById<TextView>(R.id.tvOgName).text.toString())
        val banner = view.findViewById<View>(R.id.tvBanner) as android.view.ViewGroup
        // The banner's first child must be a ViewFlipper whose text children match the seeded
        // announcements in seeded order. The check waits because the announcements arrive after
        // the screen opens.
        waitUntil("the announcements in the banner") {
            val flipper = banner.getChildAt(0) as ViewFlipper
            (0 until flipper.childCount).map { (flipper.getChildAt(it) as TextView).text.toString() } == listOf("三季度安全检查通报", "消防演练安排")
        }
        // Compared with startsWith because the board URL ends with a time parameter that changes
        // from run to run.
        val board = shadowOf(findWebView(view.findViewById(R.id.x5DataDoor))).lastLoadedUrl
        assertTrue(board, board.startsWith("https://portal.example/#/provincialHome?token=$token&time="))

        // The detail link starts WebDetailActivity, and its web view must load exactly the web_url
        // extra it was given.
        view.findViewById<View>(R.id.llGotoDataDetail).performClick()
        val detail = openNext() as WebDetailActivity
        assertEquals("https://portal.example/#/provincialDetail?token=$token", detail.intent.getStringExtra("web_url"))
        val web = detail.findViewById<android.view.ViewGroup>(R.id.webContainer)
        assertEquals(detail.intent.getStringExtra("web_url"), shadowOf(findWebView(web)).lastLoadedUrl)

        val menu = screen.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Tabs are visited 2, 3, 4 and then 1 again, so returning to the dashboard is checked as
        // well.
        listOf(R.id.tab2 to DaiDealEmFragment::class.java, R.id.tab3 to WeeklyFragment::class.java, R.id.tab4 to MineFragment::class.java,
            R.id.tab1 to KanbanFragment::class.java).forEach { (tab, page) ->
            menu.selectedItemId = tab
            // Lets the fragment switch finish before visible() looks for the shown page.
            idle()
            assertEquals(page, visible(screen).javaClass)
        }
    }

    /**
     * Depth-first search. A child with no WebView throws NoSuchElementException, which runCatching
     * turns into null so the next sibling is tried; first() throws the same exception when no
     * child has one.
     */
    private fun findWebView(v: View): WebView = when (v) {
        is WebView -> v
        is android.view.ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { runCatching { findWebView(v.getChildAt(it)) }.getOrNull() }.first()
        else -> throw NoSuchElementException()
    }

    @Test
    fun weeklyReportsListTheReportsUnderTheCardsAndOpenTheReportPage() {
        // Two weekly reports (type 5), one emergency (type 0) and one type-4 notice. Only the
        // emergency becomes a card (count 1), and only w2 and w1 reach the list, with w2 first
        // because of its larger publishTimeStamp.
        seed("notices", """[{"id":"w2","type":5,"title":"第12周周报","reportUrl":"https://portal.example/#/weekly?id=12","publishTime":"2026-12-08",
            "publishTimeStamp":2,"finish":0,"readStatus":0},
            {"id":"w1","type":5,"title":"第11周周报","reportUrl":"https://portal.example/#/weekly?id=11","publishTime":"2026-12-01",
            "publishTimeStamp":1,"finish":0,"readStatus":0},
            {"id":"e1","type":0,"title":"教学楼火灾","emergencyId":"em1","publishTimeStamp":3,"finish":0,"readStatus":0},
            {"id":"t1","type":4,"title":"开学通知","publishTimeStamp":4,"finish":0,"readStatus":0}]""")
        val screen = open(ProvincialLevelActivity::class.java)
        screen.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab3
        idle()
        // Row 0 of the list is the header that holds the cards, so list rows 1 and 2 match adapter
        // data indexes 0 and 1.
        val list = visible(screen).requireView().findViewById<RecyclerView>(R.id.rvNews)
        val cards = row(list, 0).findViewById<RecyclerView>(R.id.rvHeadNews)
        waitUntil("the emergency card") { cards.adapter?.itemCount == 1 }
        assertEquals("教学楼火灾", row(cards, 0).findViewById<TextView>(R.id.tvNewsTime).text.toString())
        assertEquals(listOf("第12周周报", "第11周周报"), (1..2).map { row(list, it).findViewById<TextView>(R.id.tvNewsTime).text.toString() })
        assertEquals(listOf("w2", "w1"), (list.adapter as WeeklyAdapter).data.map { it.id })
        // The first notice-page request must have asked for pager type 5.
        assertEquals(5, received("/api/safe/app/notice/page")[0].asJsonObject["json"].asJsonObject["pager"].asJsonObject["type"].asInt)

        // Row 2 is w1. Its reportUrl already has a query, so the token is appended after "&".
        row(list, 2).performClick()
        val report = nextScreen()!!
        assertEquals(WebDetailActivity::class.java.name, report.component!!.className)
        assertEquals("https://portal.example/#/weekly?id=11&token=$token", report.getStringExtra("web_url"))
        assertEquals("第11周周报", report.getStringExtra("web_name"))
    }
}
