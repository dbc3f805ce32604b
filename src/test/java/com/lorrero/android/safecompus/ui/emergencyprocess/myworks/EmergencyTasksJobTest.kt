/*
 * Robolectric tests that walk the emergency work screens against seeded server data. Before each
 * test a school user with emergency permission is logged in, one emergency "e1" is seeded, and
 * IsStartEmStore is set to it as the running event. Each test reaches MyWorksActivity through the
 * emergency centre and taps through tasks, sub-tasks, the evacuation report and the evacuation
 * point check. Results are checked through toasts, view texts, the requests recorded per API path
 * and the intents of screens that were started. Loads are asynchronous, so each assertion that
 * depends on server data waits first with waitUntil.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess.myworks

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.IsStartEmBean
import com.lorrero.android.safecompus.model.store.IsStartEmStore
import com.lorrero.android.safecompus.ui.emergencyprocess.EmergencyProcessMainActivity
import com.lorrero.android.safecompus.ui.emergencyprocess.overallevacuation.OverallEvacuationActivity
import com.lorrero.android.safecompus.ui.evacuationpointcheck.EvacuationPointCheckActivity
import com.lorrero.android.safecompus.ui.evacuationreport.EvacuationReportActivity
import com.lorrero.android.safecompus.ui.searchstudent.SearchStudentResultActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** My emergency tasks (tasks, sub-tasks, time line) and the evacuation report (point, student, casualty type). */
@RunWith(RobolectricTestRunner::class)
class EmergencyTasksJobTest : JobTest() {
    @Before
    fun emergencyRunning() {
        // The logged-in user's JSON carries emergencyPermission "1".
        logInSchoolUser("""{"emergencyPermission":"1"}""")
        // The id "e1" is what the report test later expects as emergencyId in the request it
        // sends.
        seed("emergencies", """[{"id":"e1","disasterTypeName":"火灾","regionName":"教学楼","latitude":"30.5","longitude":"114.3","isPractice":0}]""")
        // The running event left by the home's polling
        IsStartEmStore.isStartEm = Gson().fromJson("""{"id":"e1","disasterTypeName":"火灾","regionName":"教学楼","latitude":"30.5","longitude":"114.3","isPractice":0}""", IsStartEmBean::class.java)
    }

    /**
     * Taps the "确定" button of the latest dialog; the !! fails the test if no such dialog or button
     * exists.
     */
    private fun confirm() = viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()

    /**
     * The cast fails the test if the tap on tvToMyWork started any screen other than
     * MyWorksActivity.
     */
    private fun myWorks(): MyWorksActivity {
        val centre = open(EmergencyProcessMainActivity::class.java)
        centre.findViewById<View>(R.id.tvToMyWork).performClick()
        return openNext() as MyWorksActivity
    }

    /**
     * The assertions show that this view holds either the task's button name or a status text such
     * as "等待开始" or "已完成".
     */
    private fun taskButton(tasks: RecyclerView, i: Int) = row(tasks, i).findViewById<TextView>(R.id.taskName)

    @Test
    fun tasksAndSubTasksAreFinishedInTurnAndTheTimeLineGrows() {
        // t1 has status 2 with sub-task s1 at status 2 and s2 at status 1. t2 has status 1,
        // isSparse 1 and evacuateId "ev1". The assertions below show status 2 items acting on taps
        // and status 1 items only showing a toast.
        seed("emTasks", """[
            {"id":"t1","emergencyId":"e1","step":1,"taskName":"警戒","groupName":"指挥组","status":2,"buttons":[{"name":"完成警戒","color":"1E90FF"}],
             "subTask":[{"id":"s1","taskName":"拉警戒线","status":2},{"id":"s2","taskName":"封路","status":1}],"isSparse":0},
            {"id":"t2","emergencyId":"e1","step":2,"taskName":"疏散","groupName":"疏散组","status":1,"buttons":[{"name":"开始疏散","color":"#FF0000"}],
             "subTask":[],"isSparse":1,"evacuateId":"ev1","evacuateName":"操场"}]""")
        val works = myWorks()
        val tasks = works.findViewById<RecyclerView>(R.id.rvMyWorkBot)
        // Waits for both seeded tasks to load before any row is read.
        waitUntil("the tasks") { tasks.adapter?.itemCount == 2 }
        assertEquals("完成警戒", taskButton(tasks, 0).text.toString())
        assertEquals("等待开始", taskButton(tasks, 1).text.toString())

        // Tapping the not-yet-started t2 only shows a toast made from its taskName.
        taskButton(tasks, 1).performClick()
        assertEquals("疏散暂未开始！", ShadowToast.getTextOfLatestToast())
        val subs = row(tasks, 0).findViewById<RecyclerView>(R.id.rvInnerTask)
        // The status 1 sub-task s2 is refused the same way, and the check two lines down shows no
        // status request left the app.
        row(subs, 1).findViewById<View>(R.id.llEmButs).performClick()
        assertEquals("封路暂未开始！", ShadowToast.getTextOfLatestToast())
        assertEquals(0, received("/api/safe/app/emergency/sub/updateStatus").size())

        // The started sub-task s1 asks for confirmation first, and only after confirm is one
        // updateStatus request sent.
        row(subs, 0).findViewById<View>(R.id.llEmButs).performClick()
        confirm()
        waitUntil("the sub-task finished") { received("/api/safe/app/emergency/sub/updateStatus").size() == 1 }
        // The sub-task's id travels in the request's query params, not in a JSON body.
        assertEquals("s1", received("/api/safe/app/emergency/sub/updateStatus")[0].asJsonObject["params"].asJsonObject["id"].asString)

        // Finishing t1 flips its label to "已完成" and makes t2 startable, so t2 then shows its own
        // button name.
        taskButton(tasks, 0).performClick()
        confirm()
        waitUntil("the next task started") { taskButton(tasks, 1).text.toString() == "开始疏散" }
        assertEquals("已完成", taskButton(tasks, 0).text.toString())
        val timeline = works.findViewById<RecyclerView>(R.id.rvEmProcessDetails)
        // Each finished step adds one entry to the time line, which reaches two here.
        waitUntil("two steps on the time line") { timeline.adapter?.itemCount == 2 }

        // The overall evacuation; the evacuation task: to the evacuation point
        works.findViewById<View>(R.id.tvToAllSsd).performClick()
        // tvToAllSsd opens OverallEvacuationActivity; tvToSsTask opens the evacuation point check.
        assertEquals(OverallEvacuationActivity::class.java.name, nextScreen()!!.component!!.className)
        works.findViewById<View>(R.id.tvToSsTask).performClick()
        val point = nextScreen()!!
        assertEquals(EvacuationPointCheckActivity::class.java.name, point.component!!.className)
        // The point id comes from t2's evacuateId and is passed as the MyWorksActivity.EVACUATEID
        // extra.
        assertEquals("ev1", point.getStringExtra(MyWorksActivity.EVACUATEID))
    }

    @Test
    fun evacuationReportChoosesAPointFindsTheStudentAndReportsItsState() {
        // One evacuation point, "ev1", whose cadreName shows as the person in charge once the
        // point is chosen.
        seed("evacuatePlaces", """[{"id":"ev1","evacuateId":"ev1","kindName":"操场","cadreName":"王老师","areaIdList":[]}]""")
        // Two top-level states with values 1 and 2; the second has the children 21 and 22, which
        // carry fatherValue 2.
        seed("injuredButtons", """[{"name":"安全","value":1,"color":"#00FF00","level":1,"childList":[]},
            {"name":"受伤","value":2,"color":"#FF0000","level":1,"childList":[{"name":"轻伤","value":21,"fatherValue":2},{"name":"重伤","value":22,"fatherValue":2}]}]""")
        seed("students", """[{"id":"s1","name":"王小明","studentNumber":"20230001","college":"计算机学院","sex":"男"}]""")
        val works = myWorks()
        works.findViewById<View>(R.id.tvSsPeople).performClick()
        val report = openNext() as EvacuationReportActivity

        // A report attempt before any point is chosen stops at a toast.
        report.findViewById<View>(R.id.tvUpstatePerson).performClick()
        assertEquals("请先选择疏散点！", ShadowToast.getTextOfLatestToast())
        waitUntil("the evacuation points") { received("/api/safe/app/emergency/findAllEvacuatePlace").size() > 0 }
        // Lets the point list's response be applied before the chooser dialog is opened from it.
        idle()
        report.findViewById<View>(R.id.tvSelectAllSsd).performClick()
        // The point is picked in the dialog by its kindName.
        viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "操场")!!.performClick()
        assertEquals("疏散负责人:王老师", report.findViewById<TextView>(R.id.tvSsdOwer).text.toString())

        report.findViewById<View>(R.id.tvUpstatePerson).performClick()
        val search = openNext() as SearchStudentResultActivity
        // The student is searched for by student number, the first result is ticked, and the
        // choice is confirmed, which opens the status dialog.
        search.findViewById<EditText>(R.id.etUserSh).setText("20230001")
        search.findViewById<View>(R.id.tvSure).performClick()
        row(search.findViewById(R.id.rvStSearchResult), 0).findViewById<View>(R.id.flSameScreenButton).performClick()
        search.findViewById<View>(R.id.tvSureSelect).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("王小明", dialog.findViewById<TextView>(R.id.tvSleepCheckName).text.toString())
        // Reporting with no state chosen shows a toast and sends nothing.
        dialog.findViewById<View>(R.id.tvUpdatePeople).performClick()
        assertEquals("请选择上报类型！", ShadowToast.getTextOfLatestToast())
        assertEquals(0, received("/api/safe/app/injuredPerson/add").size())

        // 受伤, 轻伤, 受伤 again (clears 轻伤), 轻伤 again: 轻伤 is shown and sent
        repeat(2) {
            // Parent row 1 is the state with value 2, and child row 0 is its first child with
            // value 21.
            row(dialog.findViewById(R.id.rvInjurePeronState), 1).performClick()
            row(dialog.findViewById(R.id.rvInjurePeronChildState), 0).performClick()
        }
        dialog.findViewById<View>(R.id.tvUpdatePeople).performClick()
        waitUntil("the report") { ShadowToast.getTextOfLatestToast() == "上报成功！" }
        // The report goes as a JSON body, unlike the sub-task update's query params.
        val sent = received("/api/safe/app/injuredPerson/add")[0].asJsonObject["json"].asJsonObject
        // The ids come from the running event, the chosen point and the search result, and
        // casualtyStatus holds the chosen child's value 21.
        assertEquals(listOf("e1", "ev1", "20230001", "s1", "21"),
            listOf("emergencyId", "emergencyAreaId", "studentNumber", "studentId", "casualtyStatus").map { sent[it].asString })

        // a second tap on 轻伤 clears it: the still chosen 受伤 is sent
        search.findViewById<View>(R.id.tvSureSelect).performClick()
        // The earlier dialog reference is used again, and the choice from the last report is still
        // set; this tap deselects the child, so only the parent value 2 is sent.
        row(dialog.findViewById(R.id.rvInjurePeronChildState), 0).performClick()
        dialog.findViewById<View>(R.id.tvUpdatePeople).performClick()
        waitUntil("the second report") { received("/api/safe/app/injuredPerson/add").size() == 2 }
        assertEquals("2", received("/api/safe/app/injuredPerson/add")[1].asJsonObject["json"].asJsonObject["casualtyStatus"].asString)

        // 轻伤, then 重伤 instead: 重伤 is sent
        search.findViewById<View>(R.id.tvSureSelect).performClick()
        row(dialog.findViewById(R.id.rvInjurePeronChildState), 0).performClick()
        // A second child tapped after the first replaces it, so 22 is sent.
        row(dialog.findViewById(R.id.rvInjurePeronChildState), 1).performClick()
        dialog.findViewById<View>(R.id.tvUpdatePeople).performClick()
        waitUntil("the third report") { received("/api/safe/app/injuredPerson/add").size() == 3 }
        assertEquals("22", received("/api/safe/app/injuredPerson/add")[2].asJsonObject["json"].asJsonObject["casualtyStatus"].asString)
    }

    /** At the evacuation point: the point's statistics, the list by state, the status dialog's check. */
    @Test
    fun evacuationPointCheckCountsAndFiltersByState() {
        // The only task is a started evacuation task (isSparse 1) at point "ev1", which makes
        // tvToSsTask visible.
        seed("emTasks", """[{"id":"t2","emergencyId":"e1","step":1,"taskName":"疏散","status":2,"buttons":[{"name":"完成疏散","color":"#FF0000"}],
            "subTask":[],"isSparse":1,"evacuateId":"ev1","evacuateName":"操场"}]""")
        // Two people at "ev1": p1 with statisticsStatus 2 and casualtyStatus 21, and p2 with
        // statisticsStatus 1.
        seed("injured", """[{"id":"p1","emergencyId":"e1","emergencyAreaId":"ev1","studentNumber":"20230001","name":"王小明","college":"计算机学院","sex":"男","statisticsStatus":2,"casualtyStatus":21},
            {"id":"p2","emergencyId":"e1","emergencyAreaId":"ev1","studentNumber":"20230002","name":"李雷","college":"计算机学院","sex":"男","statisticsStatus":1,"casualtyStatus":1}]""")
        val works = myWorks()
        waitUntil("the evacuation task") { works.findViewById<View>(R.id.tvToSsTask).visibility == View.VISIBLE }
        works.findViewById<View>(R.id.tvToSsTask).performClick()
        // its controller is kept so that it can pause and resume as when the user comes back to it
        val checkScreen = Robolectric.buildActivity(EvacuationPointCheckActivity::class.java, nextScreen()).setup()
        val check = checkScreen.get()
        // tvYssCount shows both records (2) and tvQsCount the one with statisticsStatus 2 (1).
        waitUntil("the point's statistics") { check.findViewById<TextView>(R.id.tvYssCount).text.toString() == "2" }
        assertEquals("1", check.findViewById<TextView>(R.id.tvQsCount).text.toString())
        val people = check.findViewById<RecyclerView>(R.id.rvEvPointCheck)
        waitUntil("everyone listed") { people.adapter?.itemCount == 2 }

        // Tapping the count changes the list title, narrows the rows to p1 and sends
        // statisticsStatus "2" with the list request.
        check.findViewById<View>(R.id.tvQsCount).performClick()
        assertEquals("轻伤人员列表", check.findViewById<TextView>(R.id.tvPeopleCount).text.toString())
        waitUntil("the lightly injured") { people.adapter?.itemCount == 1 }
        // A row shows the name followed by the student number in brackets.
        assertEquals("王小明(20230001)", row(people, 0).findViewById<TextView>(R.id.tvSleepCheckName).text.toString())
        assertEquals("2", received("/api/safe/app/injuredPerson/getAllList").last().asJsonObject["json"].asJsonObject["statisticsStatus"].asString)

        // to the student search and back: the list keeps the 轻伤 filter
        val asked = received("/api/safe/app/injuredPerson/getAllList").size()
        check.findViewById<View>(R.id.tvEvPointCheck).performClick()
        assertEquals(SearchStudentResultActivity::class.java.name, nextScreen()!!.component!!.className)
        // Pausing and resuming the same activity makes it ask for the list again.
        checkScreen.pause().resume()
        waitUntil("the list asked again") { received("/api/safe/app/injuredPerson/getAllList").size() > asked }
        // The ?. turns a missing filter field into a failed equality rather than a null pointer
        // error.
        assertEquals("2", received("/api/safe/app/injuredPerson/getAllList").last().asJsonObject["json"].asJsonObject["statisticsStatus"]?.asString)
        // Ends the activity built here in lifecycle order.
        checkScreen.pause().stop().destroy()
    }

    /** A state tapped in the point's list reports that row's person, not the last row drawn. */
    @Test
    fun evacuationPointCheckReportsTheTappedPerson() {
        seed("emTasks", """[{"id":"t2","emergencyId":"e1","step":1,"taskName":"疏散","status":2,"buttons":[{"name":"完成疏散","color":"#FF0000"}],
            "subTask":[],"isSparse":1,"evacuateId":"ev1","evacuateName":"操场"}]""")
        // p1 and p3 both have statisticsStatus 2, so the filtered list has two rows; row 0 is p1
        // and row 1, the last drawn, is p3.
        seed("injured", """[{"id":"p1","emergencyId":"e1","emergencyAreaId":"ev1","studentNumber":"20230001","name":"王小明","statisticsStatus":2,"casualtyStatus":21},
            {"id":"p3","emergencyId":"e1","emergencyAreaId":"ev1","studentNumber":"20230003","name":"韩梅梅","statisticsStatus":2,"casualtyStatus":21},
            {"id":"p2","emergencyId":"e1","emergencyAreaId":"ev1","studentNumber":"20230002","name":"李雷","statisticsStatus":1,"casualtyStatus":1}]""")
        // A single state with no children, so tapping it is a complete choice.
        seed("injuredButtons", """[{"name":"安全","value":1,"color":"#00FF00","level":1,"childList":[]}]""")
        val works = myWorks()
        waitUntil("the evacuation task") { works.findViewById<View>(R.id.tvToSsTask).visibility == View.VISIBLE }
        works.findViewById<View>(R.id.tvToSsTask).performClick()
        val check = open(EvacuationPointCheckActivity::class.java, nextScreen())
        val people = check.findViewById<RecyclerView>(R.id.rvEvPointCheck)
        waitUntil("everyone listed") { people.adapter?.itemCount == 3 }
        check.findViewById<View>(R.id.tvQsCount).performClick()
        waitUntil("the lightly injured") { people.adapter?.itemCount == 2 }
        // Opens the status dialog from the first row's state control.
        row(people, 0).findViewById<View>(R.id.tvSleepCheckFinishState).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        row(dialog.findViewById(R.id.rvInjurePeronState), 0).performClick()
        dialog.findViewById<View>(R.id.tvUpdatePeople).performClick()
        waitUntil("the report") { received("/api/safe/app/injuredPerson/add").size() == 1 }
        val sent = received("/api/safe/app/injuredPerson/add")[0].asJsonObject["json"].asJsonObject
        // The request must name p1, the tapped row, not p3.
        assertEquals("20230001" to "p1", sent["studentNumber"].asString to sent["studentId"].asString)
    }
}
