/*
 * Robolectric tests for a school user's home screen and its daily to-dos. Each test seeds to-dos
 * and a daily group that lists their ids, opens MainActivity, and drives the home through clicks,
 * dialog answers and a pull-to-refresh started by reflection. The report screen is covered both
 * when reached from a to-do and when opened directly. Results are read back from row texts,
 * toasts, started intents, and the JSON bodies of report requests in send order.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.webdetail.WebDetailActivity
import android.widget.SeekBar
import com.lorrero.android.safecompus.ui.uploadcamaro.UploadCamaroActivity
import android.app.Activity
import android.content.Intent
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The school home, the daily to-dos' popups, the daily reports they lead to. */
@RunWith(RobolectricTestRunner::class)
class DailyJobTest : JobTest() {
    /**
     * One hour in milliseconds, used to place to-do start times before or after the current time.
     */
    private val hour = 3600_000L

    private fun toDo(id: String, name: String, type: Int, finish: Int = 0, start: Long? = System.currentTimeMillis() - hour) =
        """{"id":"$id","toDoName":"$name","toDoType":$type,"toDoFinish":$finish,"toDoStartTimeStamp":$start,"toDoStartTime":"2026-12-14 08:00"}"""

    private fun seedDaily(vararg toDos: String) {
        seed("toDos", "[${toDos.joinToString(",")}]")
        val ids = toDos.map { Regex("\"id\":\"(\\w+)\"").find(it)!!.groupValues[1] }.joinToString(",") { "\"$it\"" }
        seed("daily", """[{"id":"g1","type":"天天巡逻","toDoList":{"id":"l1","toDoIds":[$ids]}}]""")
    }

    /**
     * Collects the text of every TextView, including buttons and edit fields, depth-first and in
     * child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** MainActivity as the login leaves it, on its first tab; the home's lists once loaded. */
    private fun openHome(): MainActivity {
        val main = open(MainActivity::class.java)
        idle()
        return main
    }

    /**
     * Calls the refresh listener held in SwipeRefreshLayout's private mListener field, as a swipe
     * would. No gesture is simulated, and the spinner state is left alone.
     */
    private fun pullToRefresh(main: MainActivity) {
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.srlHomeDaily)
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun homeShowsUserSchoolTasksNoticesEquipmentQuestionnairesAndDormCountsAndRefreshes() {
        // The extra user fields mark a dorm department leader; the dorm counts asserted below
        // appear for this user.
        logInSchoolUser("""{"departmentTag":"DORM","isLeader":1}""")
        // t2 starts five hours ahead, so the group reads two to-dos with one not started.
        seedDaily(toDo("t1", "校门打卡", 8), toDo("t2", "晚自习巡查", 3, start = System.currentTimeMillis() + 5 * hour))
        seed("announcements", """[{"id":"a1","detail":"明天消防演练","title":"通知"}]""")
        // e1 was last checked long ago and e2 has a far-future check time, so only one place
        // counts as overdue.
        seed("resources", """[{"id":"e1","uuid":"q1","address":"一号楼","kindName":"灭火器","lastCheckTime":"2020-01-01 08:00:00"},
            {"id":"e2","uuid":"q2","address":"二号楼","kindName":"灭火器","lastCheckTime":"2999-01-01 08:00:00"}]""")
        // Only w1 is listed, because the list is filtered by each model's userIdList.
        seed("questionnaireModels", """[{"id":"w1","modelName":"安全感调查","userIdList":["u1"]},{"id":"w2","modelName":"别人的问卷","userIdList":["u9"]}]""")
        // Two students with backStatus 1 and 2 give a total of 2 and a count of 1 for each status.
        seed("attendanceTasks", """[{"id":"s1","stuName":"李四","backStatus":1},{"id":"s2","stuName":"王五","backStatus":2}]""")

        val main = openHome()
        assertEquals("张三", main.text(R.id.tvUserName))
        assertEquals("第一中学", main.text(R.id.tvSchoolName))
        assertEquals("保卫处", main.text(R.id.tvUserCounterpart))
        // The home grid: eleven entries, each with an icon
        fun icons(v: View): List<ImageView> = if (v is ImageView) listOf(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { icons(g.getChildAt(it)) } } ?: emptyList()
        val icons = icons(main.findViewById(R.id.gridviewpager2))
        assertEquals(11, icons.size)
        assertTrue(icons.all { it.drawable != null })
        val groups = main.findViewById<RecyclerView>(R.id.rlvHomeDaily)
        val group = row(groups, 0)
        assertEquals("天天巡逻", group.findViewById<TextView>(R.id.tvtDailyTitle).text.toString())
        assertEquals("您有2项待办(1项未开始)", group.findViewById<TextView>(R.id.tvtDailyContent).text.toString())
        val inner = group.findViewById<RecyclerView>(R.id.rlvInner)
        assertEquals("校门打卡", row(inner, 0).findViewById<TextView>(R.id.tvDailyName).text.toString())
        assertEquals("任务暂未开始", row(inner, 1).findViewById<TextView>(R.id.tvHasFinish).text.toString())

        // These sections load after the first idle, so each one is awaited before it is read.
        waitUntil("the overdue equipment") { main.findViewById<View>(R.id.llEmergencyResource).visibility == View.VISIBLE }
        assertEquals("你有1个地方长时间未巡检", main.text(R.id.tvEmergencyResource))
        waitUntil("the notice banner") { texts(main.findViewById(R.id.tvBanner)).contains("明天消防演练") }
        val questions = main.findViewById<RecyclerView>(R.id.rvQuetionsInvestigate)
        assertEquals("安全感调查", row(questions, 0).findViewById<TextView>(R.id.tvQuestionInvestigateName).text.toString())
        assertEquals(1, questions.adapter!!.itemCount)
        waitUntil("the dorm counts") { main.findViewById<View>(R.id.llSleepCheckPop).visibility == View.VISIBLE }
        assertEquals("2", main.text(R.id.tvSleepCheckZrs))
        assertEquals("1", main.text(R.id.tvSleepCheckDhcs))
        assertEquals("1", main.text(R.id.tvSleepCheckZqs))

        // Pull to refresh: the new section shows
        seed("daily", """[{"id":"g2","type":"天天排查","toDoList":{"id":"l2","toDoIds":[]}}]""")
        pullToRefresh(main)
        // After the reseed, the refreshed list holds two groups, with the new one second.
        waitUntil("the second group") { groups.adapter!!.itemCount == 2 }
        assertEquals("天天排查", row(groups, 1).findViewById<TextView>(R.id.tvtDailyTitle).text.toString())

        // The data board's details
        main.findViewById<View>(R.id.llGotoDataDetail).performClick()
        val board = openNext()
        assertTrue(board is WebDetailActivity)
        assertTrue(board.intent.getStringExtra("web_url")!!.startsWith("https://campus-portal.example/#/detail?token="))
        // At least two daily list requests were made: the first load and the refresh.
        assertTrue(received("/api/safe/app/daily/getList").size() >= 2)
    }

    /**
     * Row i of the inner to-do list in the first daily group.
     */
    private fun toDoRow(main: MainActivity, i: Int): View =
        row(row(main.findViewById(R.id.rlvHomeDaily), 0).findViewById(R.id.rlvInner), i)

    /**
     * Reads the status label by default. Other ids read the check-in button or the to-do's name.
     */
    private fun toDoState(main: MainActivity, i: Int, id: Int = R.id.tvHasFinish) = toDoRow(main, i).findViewById<TextView>(id).text.toString()

    /** Taps the button with this text in the dialog shown last. */
    private fun answer(text: String) = answerIn(ShadowDialog.getLatestDialog().window!!.decorView, text)

    private fun dialogTexts() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /**
     * JSON bodies of every daily report request, in the order they were sent.
     */
    private fun reports() = received("/api/safe/app/toDoAndreportEvent/addDailyReport").map { it.asJsonObject["json"].asJsonObject }

    @Test
    fun checkInScoreAndNoAbnormalFinishTheToDosAndAnAbnormalAnswerOpensTheReport() {
        logInSchoolUser()
        seedDaily(toDo("t1", "校门打卡", 8), toDo("t2", "消防通道检查", 1), toDo("t3", "食堂卫生打分", 4), toDo("t4", "宿舍楼检查", 1))
        val main = openHome()

        // Type 8 is a check-in: answering yes sends a report, and the button then reads as checked
        // in.
        toDoRow(main, 0).findViewById<View>(R.id.tvDaKa).performClick()
        assertTrue(dialogTexts().contains("是否打卡?"))
        answer("是")
        waitUntil("the check-in is done") { ShadowToast.getTextOfLatestToast() == "已完成！" && toDoState(main, 0, R.id.tvDaKa) == "已打卡" }

        // Type 1 asks whether anything is abnormal. "No abnormal" finishes the to-do in place.
        toDoRow(main, 1).findViewById<View>(R.id.llNormalWork).performClick()
        assertTrue(dialogTexts().contains("是否有异常?"))
        answer("无异常")
        waitUntil("the check is done") { toDoState(main, 1) == "已完成" }

        // Type 4 opens a score dialog. The seek bar value 85 is what the report's score field must
        // carry.
        toDoRow(main, 2).findViewById<View>(R.id.llNormalWork).performClick()
        val score = ShadowDialog.getLatestDialog()
        score.findViewById<SeekBar>(R.id.mSeekBar).progress = 85
        score.findViewById<View>(R.id.tvSureScore).performClick()
        waitUntil("the score is given") { toDoState(main, 2) == "已打分" }

        // Answering abnormal opens UploadCamaroActivity for to-do t4. The wait is needed because
        // the screen starts only after the report request.
        toDoRow(main, 3).findViewById<View>(R.id.llNormalWork).performClick()
        answer("异常")
        waitUntil("the abnormal report screen") { nextScreenOrNull() != null }
        val report = lastScreen!!
        assertEquals(UploadCamaroActivity::class.java.name, report.component!!.className)
        assertEquals("addDailyYcReport", report.getStringExtra("uploadTypes"))
        assertEquals("t4", report.getStringExtra("uploadactionid"))

        val sent = reports()
        assertEquals(listOf("t1", "t2", "t3", "t4"), sent.map { it["id"].asString })
        assertEquals(listOf(1, 1, 1, 2), sent.map { it["toDoFinish"].asInt })
        assertEquals(85, sent[2]["score"].asInt)
        assertTrue(sent.all { it["type"].asInt == 3 && it["eventStatus"].asInt == 1 })
        // The abnormal state shows only after the home reloads the list.
        pullToRefresh(main)
        waitUntil("the abnormal state") { toDoState(main, 3) == "异常" }
    }

    @Test
    fun notStartedToDosAndAnsweringNoSendNothing() {
        logInSchoolUser()
        seedDaily(toDo("t1", "校门打卡", 8), toDo("t2", "夜间巡查", 1, start = System.currentTimeMillis() + 5 * hour))
        val main = openHome()
        // Answering no to check-in, and yes to the not-started notice, must send no report and
        // leave both rows unchanged.
        toDoRow(main, 0).findViewById<View>(R.id.tvDaKa).performClick()
        answer("否")
        toDoRow(main, 1).findViewById<View>(R.id.llNormalWork).performClick()
        assertTrue(dialogTexts().containsAll(listOf("任务暂未开始", "开始时间：2026-12-14 08:00")))
        answer("是")
        idle()
        assertEquals(0, reports().size)
        assertEquals("校门打卡", toDoState(main, 0, R.id.tvDailyName))
        assertEquals("任务暂未开始", toDoState(main, 1))
    }

    private var lastScreen: android.content.Intent? = null
    /**
     * Keeps the last found intent so the test can still read it after waitUntil's condition has
     * found it.
     */
    private fun nextScreenOrNull() = nextScreen()?.also { lastScreen = it }

    /** Answers the photo screen that the report screen started with one picture file. */
    private fun pickPhoto(report: Activity) {
        // The first row of the photo grid starts the picker for a result, and answerPhotoPicker
        // replies to that intent.
        row(report.findViewById(R.id.rvUploadCamaro), 0).performClick()
        answerPhotoPicker(report, shadowOf(report).nextStartedActivityForResult.intent)
    }

    @Test
    fun photoToDoOpensTheDailyReportWhichUploadsThePhotoAndReportsWithTheChosenType() {
        logInSchoolUser()
        seedDaily(toDo("t1", "宿舍楼拍照", 3))
        seed("riskTypes", """[{"id":"r1","riskContent":"消防隐患"},{"id":"r2","riskContent":"用电隐患"}]""")
        val main = openHome()
        // A type-3 photo to-do shows an upload label before it is done.
        assertEquals("上传", toDoState(main, 0))
        toDoRow(main, 0).findViewById<View>(R.id.llNormalWork).performClick()
        val report = openNext() as UploadCamaroActivity
        assertEquals("addDailyReport", report.intent.getStringExtra("uploadTypes"))
        pickPhoto(report)
        // The labels come from the seeded risk types and load after the screen opens; choosing the
        // second one must send ["r2"].
        waitUntil("the type labels") { texts(report.findViewById(R.id.uploadCamaroLabels)).contains("用电隐患") }
        answerIn(report.findViewById(R.id.uploadCamaroLabels), "用电隐患")
        report.findViewById<EditText>(R.id.etUploadCamaro).setText("三楼走廊已拍照")
        // Tapping the time row sets the report time, which the next test shows is required.
        report.findViewById<View>(R.id.llUpLoadCamaroTime).performClick()
        report.findViewById<View>(R.id.llBotDailySureUp).performClick()

        waitUntil("the report") { ShadowToast.getTextOfLatestToast() == "上报成功！" }
        assertTrue(report.isFinishing)
        // Exactly one image upload is made, and the report's single URL comes from that upload.
        val upload = received("/api/file/safe-school/image/upload.json")
        assertEquals(1, upload.size())
        val sent = reports().single()
        assertEquals("t1", sent["id"].asString)
        assertEquals("三楼走廊已拍照", sent["eventDescription"].asString)
        assertEquals("r2", sent["detailTypeIds"].asJsonArray.single().asString)
        assertTrue(sent["urls"].asJsonArray.single().asString.contains("/standin/files/"))
        assertEquals(1, sent["toDoFinish"].asInt)
        pullToRefresh(main)
        waitUntil("the photo to-do done") { toDoState(main, 0) == "已上传" }
    }

    @Test
    fun abnormalReportNeedsTimeAndTextThenReportsTheToDo() {
        logInSchoolUser()
        seedDaily(toDo("t4", "宿舍楼检查", 1, finish = 2))
        // Opens the report screen directly with the same extras the abnormal answer passes for t4.
        val report = open(UploadCamaroActivity::class.java, Intent(app, UploadCamaroActivity::class.java)
            .putExtra("uploadTypes", "addDailyYcReport").putExtra("uploadTitle", "日常上报")
            .putExtra("uploadactionid", "t4").putExtra("isShowFileAndCamaro", "2"))
        idle()
        val send = report.findViewById<View>(R.id.llBotDailySureUp)
        // Checks run in order: the time comes first, then the text. Until both are set, no report
        // request is sent.
        send.performClick()
        assertEquals("请先选择上报时间！", ShadowToast.getTextOfLatestToast())
        report.findViewById<View>(R.id.llUpLoadCamaroTime).performClick()
        send.performClick()
        assertEquals("请填写上报的内容！", ShadowToast.getTextOfLatestToast())
        assertEquals(0, received("/api/safe/app/toDoAndreportEvent/addReport").size())

        report.findViewById<EditText>(R.id.etUploadCamaro).setText("消防通道被杂物堵塞")
        send.performClick()
        waitUntil("the report") { ShadowToast.getTextOfLatestToast() == "上报成功！" }
        // An abnormal report goes to the addReport endpoint, not the daily report one.
        val sent = received("/api/safe/app/toDoAndreportEvent/addReport").single().asJsonObject["json"].asJsonObject
        assertEquals("t4", sent["id"].asString)
        assertEquals("消防通道被杂物堵塞", sent["eventDescription"].asString)
        assertTrue(report.isFinishing)
    }

    private fun answerIn(root: View, text: String) {
        // The !! fails the test when no view under root shows this text.
        viewWithText(root, text)!!.performClick()
    }
}
