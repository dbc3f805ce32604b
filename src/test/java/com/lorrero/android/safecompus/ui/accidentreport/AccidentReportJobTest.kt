/*
 * Drives the accident report flow from a platform user's home screen. The seeded accident,
 * student, report event and incident give one to-do row in the second tab, and the nested button
 * in that row opens AccidentReportActivity. The test checks the loaded details, then adds a
 * related student through SearchStudentResultActivity, first confirming its two empty-input
 * toasts. Finally it submits the report. Each step is verified both on screen and in the JSON the
 * backend received.
 */
package com.lorrero.android.safecompus.ui.accidentreport

import com.google.android.material.bottomnavigation.BottomNavigationView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.searchstudent.SearchStudentResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Accident report: the details, a related student found by number (SearchStudentResultActivity), the report.
 * A platform user opens it by an incident's handling button (DaiDealButtonsSetup) in MainActivity's second tab.
 */
@RunWith(RobolectricTestRunner::class)
class AccidentReportJobTest : JobTest() {
    @Test
    fun detailsRelatedStudentAndReport() {
        seed("accidents", """[{"id":"b1","schoolName":"第一中学","occurTime":"2026-12-14 08:00","address":"操场","categoryStr":"摔伤",
            "hiddenContent":"学生摔倒","happenedDescription":"","relatedPersons":[],"hiddenImage":[]}]""")
        seed("students", """[{"id":"s1","name":"王小明","studentNumber":"20230001","college":"计算机学院","sex":"男"}]""")
        seed("reportEvents", """[{"id":"re1"}]""")
        // The incident links the records: backId points to accident b1 and reportEventId to re1.
        // Its single button code is the one the report is later sent with.
        seed("incidents", """[{"id":"i1","backId":"b1","reportEventId":"re1","type":1,"detailTypeDes":"摔伤","buttons":[{"code":"accident","value":"事故上报"}]}]""")
        val main = platformHome()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab2
        idle()
        // Takes the first to-do row, then the first entry of its nested button list; clicking that
        // entry's name opens the report screen.
        row(row(main.findViewById(R.id.rvDaiDeal), 0).findViewById(R.id.rvBotEmergencyTask), 0).findViewById<View>(R.id.fltvBotName).performClick()
        val report = openNext() as AccidentReportActivity
        waitUntil("the details") { report.findViewById<TextView>(R.id.tvAccidentReportSchoolName).text.toString() == "第一中学" }
        assertEquals("学生摔倒", report.findViewById<TextView>(R.id.tvAcReportDescribe).text.toString())

        // People involved: a student found by number
        val people = report.findViewById<RecyclerView>(R.id.rvPersonnelInvolvedPeople)
        // The seeded accident has no related persons, so row 0 holds the add control. After one
        // student is chosen, the list is expected to hold two items.
        row(people, 0).findViewById<View>(R.id.rlAddAccidentReport).performClick()
        val search = openNext() as SearchStudentResultActivity
        // Searching with no number and confirming with nothing selected must each only show a
        // toast, and this is checked before any valid input is typed.
        search.findViewById<View>(R.id.tvSure).performClick()
        assertEquals("请输入要查询的学号！", ShadowToast.getTextOfLatestToast())
        search.findViewById<View>(R.id.tvSureSelect).performClick()
        assertEquals("请先选择上报的学生！", ShadowToast.getTextOfLatestToast())
        search.findViewById<EditText>(R.id.etUserSh).setText("20230001")
        search.findViewById<View>(R.id.tvSure).performClick()
        val found = search.findViewById<RecyclerView>(R.id.rvStSearchResult)
        // Choosing the first search result is what lets the later confirm finish the search
        // screen.
        row(found, 0).findViewById<View>(R.id.flSameScreenButton).performClick()
        search.findViewById<View>(R.id.tvSureSelect).performClick()
        assertTrue(search.isFinishing)
        waitUntil("the student among the related persons") { people.adapter!!.itemCount == 2 }
        // The added student is saved immediately: the update request lists the chosen student's id
        // in addRelatedPersons.
        val update = received("/api/safe/app/incident/detail/update")[0].asJsonObject["json"].asJsonObject
        assertEquals("[\"s1\"]", update["addRelatedPersons"].toString())

        report.findViewById<EditText>(R.id.etAcReportUpTopDescribe).setText("已送医")
        report.findViewById<View>(R.id.tvSubmitThisReport).performClick()
        waitUntil("the report sent") { ShadowToast.getTextOfLatestToast() == "报送成功！" }
        assertTrue(report.isFinishing)
        val sent = received("/api/safe/app/toDoAndreportEvent/addIncidentAllReport")[0].asJsonObject["json"].asJsonObject
        // The report is sent for report event re1, with the incident button's code and the typed
        // description, read in that key order.
        assertEquals(listOf("re1", "accident", "已送医"), listOf("id", "buttonCode", "eventDescription").map { sent[it].asString })
    }
}
