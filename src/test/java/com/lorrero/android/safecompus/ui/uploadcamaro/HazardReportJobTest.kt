/*
 * Reports a hazard from UploadCamaroActivity, opened the way the app opens it: MainActivity's
 * second tab, then its report button. Regions and risk types are seeded before each test. The
 * labels first list all three risk types; choosing a region reloads them with that region's types
 * and drops any earlier pick. One test fills every field and checks the addReport body and the
 * screen closing. The other clicks report after each step and expects the message for the next
 * missing choice, in the order time, place, type, region, with no report sent.
 */
package com.lorrero.android.safecompus.ui.uploadcamaro

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.donkingliang.labels.LabelsView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A hazard report from the pending tab: region, its risk types, time, place, description, report; the missing choices. */
@RunWith(RobolectricTestRunner::class)
class HazardReportJobTest : JobTest() {
    @Before
    fun data() {
        logInSchoolUser()
        // r0 has no regionName. Regions are picked by visible name, so r0 is never chosen.
        seed("belongRegions", """[{"id":"r1","regionName":"教学楼"},{"id":"r0"},{"id":"r2","regionName":"操场"}]""")
        // Each risk type belongs to a region through belongRegionIds: t1 to r1, and t2 and t3 to
        // r2. The report test relies on r2 giving exactly 护栏松动 and 地面湿滑.
        seed("riskTypes", """[{"id":"t1","riskContent":"消防通道堵塞","riskLevel":"1","type":"1","belongRegionIds":["r1"],"hiddenButtonDtoList":[]},
            {"id":"t2","riskContent":"护栏松动","riskLevel":"2","type":"1","belongRegionIds":["r2"],"hiddenButtonDtoList":[]},
            {"id":"t3","riskContent":"地面湿滑","riskLevel":"3","type":"1","belongRegionIds":["r2"],"hiddenButtonDtoList":[]}]""")
    }

    /** MainActivity, the pending tab, its "上报事件" button: the report screen as the app starts it. */
    private fun openReport(): UploadCamaroActivity {
        val main = open(MainActivity::class.java)
        // Setting selectedItemId switches tabs the way a tap does. The idle lets the tab's content
        // appear before its button is looked up.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab2
        idle()
        main.findViewById<View>(R.id.llDealSbsj).performClick()
        return openNext() as UploadCamaroActivity
    }

    private fun chooseRegion(screen: UploadCamaroActivity, name: String) {
        screen.findViewById<View>(R.id.tvSelectResLocation).performClick()
        // The region list is a dialog opened by the click, so the test waits for it instead of
        // reading it at once.
        waitUntil("the region list") { ShadowDialog.getLatestDialog()?.isShowing == true }
        viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, name)!!.performClick()
        idle()
    }

    private fun labels(screen: UploadCamaroActivity) = screen.findViewById<LabelsView>(R.id.uploadCamaroLabels)

    @Test
    fun regionRiskTypeTimePlaceAndDescriptionAreReportedAndTheScreenCloses() {
        val screen = openReport()
        // Before any region is chosen, the labels hold all three risk types.
        waitUntil("every risk type") { labels(screen).labels.size == 3 }
        // a label picked before the region: the region's labels replace it
        labels(screen).getChildAt(2).performClick()
        // Choosing 操场 (r2) fills the location text. The label picked above does not carry over to
        // the region's labels.
        chooseRegion(screen, "操场")
        assertEquals("操场", screen.findViewById<TextView>(R.id.etDeviceLocation).text.toString())
        waitUntil("the risk types of the region") { labels(screen).labels == listOf("护栏松动", "地面湿滑") }
        // Index 1 of the region's labels is 地面湿滑, so detailTypeIds must be [t3].
        labels(screen).getChildAt(1).performClick()
        // A tap on the time row is enough to set the time; no picker is confirmed, as the
        // missing-choice test also shows.
        screen.findViewById<View>(R.id.llUpLoadCamaroTime).performClick()
        screen.findViewById<EditText>(R.id.etUploadCamaroLocation).setText("操场东侧")
        screen.findViewById<EditText>(R.id.etUploadCamaro).setText("雨后地面湿滑")
        screen.findViewById<View>(R.id.tvNoIdTjsb).performClick()
        waitUntil("the report") { received("/api/safe/app/toDoAndreportEvent/addReport").size() == 1 }
        val sent = received("/api/safe/app/toDoAndreportEvent/addReport")[0].asJsonObject["json"].asJsonObject
        assertEquals("r2", sent["belongRegionId"].asString)
        // The value is compared as JSON text, so both the single element and its value are
        // checked.
        assertEquals("[\"t3\"]", sent["detailTypeIds"].toString())
        assertEquals("雨后地面湿滑", sent["eventDescription"].asString)
        assertEquals(0, sent["toDoFinish"].asInt)
        assertTrue(sent["occurTime"].asString.isNotEmpty())
        // The region choice also asked getRiskTypeList with belongRegionId r2, and that list fed
        // the region's labels.
        assertTrue(received("/api/safe/app/riskType/getRiskTypeList").toString().contains("\"belongRegionId\":\"r2\""))
        // The screen closes after a successful report, and the last toast is the success message.
        waitUntil("the screen closes") { screen.isFinishing }
        assertEquals("上报成功！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun eachMissingChoiceShowsItsMessageAndNothingIsSent() {
        val screen = openReport()
        waitUntil("every risk type") { labels(screen).labels.size == 3 }
        val report = screen.findViewById<View>(R.id.tvNoIdTjsb)
        // clickAndSee clicks report and expects this message. Each following step fills exactly
        // the choice that the previous message named.
        clickAndSee(report, "请先选择上报时间！")
        screen.findViewById<View>(R.id.llUpLoadCamaroTime).performClick()
        clickAndSee(report, "请填写或选择上报地点！")
        screen.findViewById<EditText>(R.id.etUploadCamaroLocation).setText("操场东侧")
        clickAndSee(report, "请先选择事件类型！")
        labels(screen).getChildAt(0).performClick()
        // A type is picked without a region, so the region is the last check and still blocks the
        // report.
        clickAndSee(report, "请先选择事件的区域！")
        // None of the four refused clicks sent a report.
        assertEquals(0, received("/api/safe/app/toDoAndreportEvent/addReport").size())
    }
}
