/*
 * Walks through the class choice that the home menu's 晨午晚检 entry opens. Three seeded classes sit
 * in two grades. Picking a grade switches the class list, and picking a class starts
 * InspectionRecordsActivity with the class's name and id. Each pick is also sent to
 * UserAndClass/add, so a fresh ChooseClassActivity lists it as a kept class that opens the task
 * directly. The clear button empties that kept list.
 */
package com.lorrero.android.safecompus.ui.zxx.chooseclass

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.zxx.moraftereveninspect.InspectionRecordsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home menu's "晨午晚检" opens the class choice: grades, their classes, the class kept for the task, clearing it. */
@RunWith(RobolectricTestRunner::class)
class ChooseClassJobTest : JobTest() {
    @Test
    fun aChosenClassOpensItsTaskAndIsKeptUntilCleared() {
        seed("classes", """[{"id":"c1","className":"一班","gradeId":"g1","gradeName":"一年级"},{"id":"c2","className":"二班","gradeId":"g1","gradeName":"一年级"},
            {"id":"c3","className":"三班","gradeId":"g2","gradeName":"二年级"}]""")

        val choose = openFromHomeMenu(platformHome("61160463d6ab181eab493ea6"), "晨午晚检") as ChooseClassActivity
        // The menu entry opens the screen with type cwwj, the same value passed again when the
        // screen is reopened below.
        assertEquals("cwwj", choose.intent.getStringExtra(ChooseClassActivity.CHOOSECLASSTYPE))

        val grades = choose.findViewById<RecyclerView>(R.id.rvChooseGrade)
        val classes = choose.findViewById<RecyclerView>(R.id.rvChooseClass)
        // The first grade is selected at start, so the class list shows its two classes.
        waitUntil("the grades") { grades.adapter?.itemCount == 2 && classes.adapter?.itemCount == 2 }
        // Row 1 is 二年级, which has only 三班.
        row(grades, 1).findViewById<View>(R.id.item_choose_gartT).performClick()
        assertEquals(1, classes.adapter!!.itemCount)
        row(classes, 0).findViewById<View>(R.id.llOuterClass).performClick()
        val started = nextScreen()!!
        assertEquals(InspectionRecordsActivity::class.java.name, started.component!!.className)
        assertEquals(listOf("三班", "c3"), listOf(started.getStringExtra("inspectClassName"), started.getStringExtra("inspectClassId")))
        // The pick is sent to the server only after the task screen has started, so the test waits
        // for it.
        waitUntil("the class kept") { received("/api/authz/user/UserAndClass/add").size() == 1 }
        assertEquals("1", received("/api/authz/user/UserAndClass/add")[0].asJsonObject["json"].asJsonObject["type"].asString)

        // The screen is reopened directly with the type the menu used, so it shows the classes
        // kept for that task.
        val again = open(ChooseClassActivity::class.java, Intent(app, ChooseClassActivity::class.java).putExtra("chooseclasstype", "cwwj"))
        val kept = again.findViewById<RecyclerView>(R.id.rvRegularClass)
        waitUntil("the kept class") { kept.adapter?.itemCount == 1 }
        // The kept row joins the grade name, 级 and the class name as stored, so 二年级 and 三班 give
        // 二年级级三班.
        assertEquals("二年级级三班", row(kept, 0).findViewById<TextView>(R.id.tvRegularClassName).text.toString())
        row(kept, 0).findViewById<View>(R.id.llOuterClass).performClick()
        assertEquals("c3", nextScreen()!!.getStringExtra("inspectClassId"))
        // a class of the grade selected by default is kept with that grade's id
        row(again.findViewById(R.id.rvChooseClass), 0).findViewById<View>(R.id.llOuterClass).performClick()
        // c1 belongs to g1, the grade selected by default.
        assertEquals("c1", nextScreen()!!.getStringExtra("inspectClassId"))
        waitUntil("the second class kept") { received("/api/authz/user/UserAndClass/add").size() == 2 }
        // The second add request is the one for c1, and it carries g1.
        assertEquals("g1", received("/api/authz/user/UserAndClass/add")[1].asJsonObject["json"].asJsonObject["gradeId"].asString)

        again.findViewById<View>(R.id.tvClearRecord).performClick()
        // The list empties once the clear request is answered, so the test waits for it.
        waitUntil("the kept class cleared") { kept.adapter?.itemCount == 0 }
    }
}
