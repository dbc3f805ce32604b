/*
 * Drives the older report screens under Robolectric. Each test logs in, seeds data and opens a
 * screen by its intent. It then goes through the validation messages, the photo pick, the upload,
 * a location fix and the submit, and reads back the JSON recorded for each request path. The
 * helpers fix that order: checks, then pickPhoto, then bucketKey, then located. The daily report
 * adds an accident-type chooser and a compressed upload to a file service.
 */
package com.lorrero.android.safecompus.ui.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.emergencytype.EmergencyTypeActivity
import com.lorrero.android.safecompus.ui.main.daily.dailyreport.DailyNoIncidentReportingActivity
import com.lorrero.android.safecompus.ui.main.emergency.dealstate.daildeal.daidealreport.DaiDealNoIncidentReportingActivity
import com.lorrero.android.safecompus.ui.main.emergency.emergencyreport.EmergencyReportingActivity
import com.lorrero.android.safecompus.ui.noIncidentreporting.NoIncidentReportingActivity
import com.lorrero.android.safecompus.ui.specialreporte.TextIntentActivity
import com.lorrero.android.safecompus.ui.text.TextExpondActivity
import com.permissionx.guolindev.request.PermissionBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.URI
import javax.imageio.ImageIO

/**
 * The older report screens, which nothing in the code opens but TextExpondActivity (started by their intents):
 * the photo to the bucket through the upload authorisation (or, on the daily report, compressed to the file
 * service), then the report; the daily report's accident type picker.
 */
@RunWith(RobolectricTestRunner::class)
class OlderReportJobTest : JobTest() {
    @Before
    fun grant() {
        // The field is set by reflection with a null receiver, so it is static and keeps its value
        // across tests in the same JVM. Forcing it to false before each test stops one test's
        // permission state from carrying into the next.
        PermissionBuilder::class.java.getDeclaredField("inRequestFlow").apply { isAccessible = true }.setBoolean(null, false)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }

    /** The photo grid's add cell tapped and the gallery answering [photo] (by default a small PNG). */
    private fun pickPhoto(screen: Activity, photo: File? = null) {
        // The tap must start an activity for result. Its intent is answered on the next line, so
        // if nothing was started the helper fails there.
        row(screen.findViewById(R.id.rvNoIncidentreport), 0).performClick()
        // The file name passed here reappears, with its underscores removed, at the end of the key
        // that bucketKey checks. A null photo leaves the image to answerPhotoPicker.
        answerPhotoPicker(screen, shadowOf(screen).nextStartedActivityForResult.intent, "IMG_2026_05.png", photo)
    }

    /** [button] with no description, then with one but no photo: each only says so, and no report is sent. */
    private fun checks(screen: Activity, button: View, reportPath: String) {
        // The description is checked before the photo. So the first click on an empty form shows
        // only the description message, and the second click, once text is set, shows only the
        // photo message.
        button.performClick()
        assertEquals("事件说明不能为空！", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.etNoIncidentreport).setText("三楼消防通道堵塞")
        button.performClick()
        assertEquals("请先选择图片！", ShadowToast.getTextOfLatestToast())
        // No request on the report path proves that both refusals happen before anything is sent.
        assertEquals(0, received(reportPath).size())
    }

    /** The object the bucket upload put under its key, which the reported address must serve. */
    private fun bucketKey(): String {
        // The wait needs both the success message and exactly one request on the root path,
        // because single() on the next line needs that count to be one.
        waitUntil("the photo in the bucket") { ShadowToast.getTextOfLatestToast() == "图片上传成功！" && received("/").size() == 1 }
        // The key is taken from the upload request's params. This lets the report's URL be checked
        // against what the bucket actually received.
        val key = received("/").single().asJsonObject["params"].asJsonObject["key"].asString
        // The key is passed as the assertion message, so a mismatch shows it.
        assertTrue(key, key.startsWith("safe-school/images/zhangsan/") && key.endsWith("IMG202605.png"))
        return key
    }

    /**
     * Each screen is passed in as the listener, so the fix reaches the screen's own
     * onLocationChanged. The address set here is the value every report below must carry.
     */
    private fun located(listener: AMapLocationListener) =
        listener.onLocationChanged(AMapLocation("gps").apply { latitude = 30.5; longitude = 114.3; address = "教学楼" })

    @Test
    fun emergencyReportSendsTheBucketPhotoWithTheToDo() {
        logInSchoolUser()
        seed("toDos", """[{"id":"t1","toDoName":"消防通道","toDoFinish":0}]""")
        // userDailyUpData becomes the report's id and userupdatatype its type, as the final
        // assertion shows with t1 and 2.
        val screen = open(EmergencyReportingActivity::class.java,
            Intent(app, EmergencyReportingActivity::class.java).putExtra("userDailyUpData", "t1").putExtra("userupdatatype", 2))
        val submit = screen.findViewById<View>(R.id.tvNoIncidentreTjsb)
        checks(screen, submit, "/toDoAndreportEvent/addIncidentReport")

        pickPhoto(screen)
        val key = bucketKey()
        located(screen)
        submit.performClick()
        waitUntil("the report") { ShadowToast.getTextOfLatestToast() == "上报成功！" }
        val sent = received("/toDoAndreportEvent/addIncidentReport").single().asJsonObject["json"].asJsonObject
        assertEquals(listOf("t1", "2", "1", "2", "三楼消防通道堵塞", "教学楼"),
            listOf("id", "eventStatus", "toDoFinish", "type", "eventDescription", "address").map { sent[it].asString })
        val url = sent["urls"].asJsonArray.single().asString
        // The URL is the bucket host joined to the key that bucketKey returned.
        assertEquals("https://oss-bucket.example/$key", url)
        assertTrue(standIn(URI(url).path).contains("PNG"))
    }

    @Test
    fun incidentReportGoesToThePathItsIntentNames() {
        logInSchoolUser()
        seed("incidents", """[{"id":"i1","state":"to_process"}]""")
        val screen = open(DaiDealNoIncidentReportingActivity::class.java, Intent(app, DaiDealNoIncidentReportingActivity::class.java)
            .putExtra("userupdata", "i1").putExtra("userupdatatodoemergencynormal", "/addIncidentReport"))
        val submit = screen.findViewById<View>(R.id.tvNoIncidentreTjsb)
        checks(screen, submit, "/api/safe/app/toDoAndreportEvent/addIncidentReport")

        pickPhoto(screen)
        val key = bucketKey()
        located(screen)
        assertEquals("教学楼", screen.findViewById<TextView>(R.id.tvActionLocation).text.toString())
        submit.performClick()
        waitUntil("the report") { ShadowToast.getTextOfLatestToast() == "上报成功！" }
        val sent = received("/api/safe/app/toDoAndreportEvent/addIncidentReport").single().asJsonObject["json"].asJsonObject
        // The id i1 comes from the userupdata extra. eventSourceType 2 comes from neither the seed
        // nor the intent.
        assertEquals(listOf("i1", "2", "三楼消防通道堵塞", "教学楼"), listOf("id", "eventSourceType", "eventDescription", "address").map { sent[it].asString })
        // The key is the same as in the bucket upload, but the URL uses a different host from the
        // emergency report.
        assertEquals("http://files.example/$key", sent["urls"].asJsonArray.single().asString)
    }

    @Test
    fun dailyReportPicksAnAccidentTypeCompressesThePhotoAndReportsTheToDoThenTheEvent() {
        logInSchoolUser()
        seed("toDos", """[{"id":"t2","toDoName":"宿舍检查","toDoFinish":0}]""")
        seed("accidentTypes", """[{"id":"a1","riskContent":"电器起火","type":"火灾"},{"id":"a2","riskContent":"液化气泄漏","type":"火灾"},
            {"id":"a3","riskContent":"摔伤","type":"人身伤害"}]""")
        val screen = open(DailyNoIncidentReportingActivity::class.java,
            Intent(app, DailyNoIncidentReportingActivity::class.java).putExtra("userDailyUpData", "t2"))
        // A view labelled with the submit text answers with the feedback-description message. This
        // is a separate check from the one tvNoIncidentreTjsb makes in checks.
        viewWithText(screen.window.decorView, "提交")!!.performClick()
        assertEquals("反馈说明不能为空！", ShadowToast.getTextOfLatestToast())
        val submit = screen.findViewById<View>(R.id.tvNoIncidentreTjsb)
        checks(screen, submit, "/api/safe/app/toDoAndreportEvent/addDailyReport")

        // 异常 → 事故 → event type: categories in the picker, the first one's types in the list; a tap takes one back to the report
        screen.findViewById<View>(R.id.rbActionUnNormal).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.llActionUnNormal).visibility)
        screen.findViewById<View>(R.id.rbActionSg).performClick()
        screen.findViewById<View>(R.id.llActionSelectType).performClick()
        val types = openNext() as EmergencyTypeActivity
        // The category picker opens as a dialog after the chooser starts, so the test waits for it
        // before reading its wheel.
        waitUntil("the category picker") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Depth-first search for the first NumberPicker: a picker returns itself, a group returns
        // the first match among its children, and any other view gives null.
        fun wheel(v: View): NumberPicker? = v as? NumberPicker
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { wheel(g.getChildAt(it)) } }
        // The categories are the distinct type values in seed order. Three accident types, two of
        // them fire, give two entries.
        assertEquals(listOf("火灾", "人身伤害"), wheel(ShadowDialog.getLatestDialog().window!!.decorView)!!.displayedValues.toList())
        val list = types.findViewById<RecyclerView>(R.id.rlEmergencyType)
        // Row 1 being the second fire type shows that the list holds only the first category. That
        // category is the type param sent to findListByType.
        assertEquals("液化气泄漏", row(list, 1).findViewById<TextView>(R.id.tvEmtype).text.toString())
        assertEquals("火灾", received("/api/safe/app/accidentType/findListByType").single().asJsonObject["params"].asJsonObject["type"].asString)
        // The tap closes the chooser and hands back row 0's content, which the report shows once
        // the result arrives.
        row(list, 0).performClick()
        assertTrue(types.isFinishing)
        waitUntil("the chosen type") { screen.findViewById<TextView>(R.id.tvActionDetailsTypeName).text.toString() == "电器起火" }

        // A large image is compressed by Luban, then uploaded to the file service
        val big = File(app.cacheDir, "big_photo.png").apply {
            // The image is 400 by 400 with random pixels. The fixed seed writes the same file on
            // every run, and the noise keeps the PNG large enough to need compressing.
            val image = BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB)
            val random = java.util.Random(1)
            for (x in 0 until 400) for (y in 0 until 400) image.setRGB(x, y, random.nextInt())
            ImageIO.write(image, "png", this)
        }
        pickPhoto(screen, big)
        waitUntil("the compressed photo") { ShadowToast.getTextOfLatestToast() == "图片上传成功！" && screen.picUrl != null }
        val uploaded = received("/api/file/owner/upload").single().asJsonObject["files"].asJsonArray.single().asString
        // The file that reaches the service is a JPEG, although the picked file was a PNG.
        assertTrue(uploaded, uploaded.endsWith(".jpg"))
        assertTrue(screen.picUrl!!, screen.picUrl!!.startsWith("http://upload.example/files/owner/"))

        located(screen)
        submit.performClick()
        // Submit sends two reports, the daily one on the to-do and the event one with the accident
        // type; both are read back below.
        waitUntil("the event report") { received("/api/safe/app/toDoAndreportEvent/addReport").size() == 1 }
        val daily = received("/api/safe/app/toDoAndreportEvent/addDailyReport").single().asJsonObject["json"].asJsonObject
        // type is 3 here, against 2 on the emergency report.
        assertEquals(listOf("t2", "2", "1", "3", "教学楼"), listOf("id", "eventStatus", "toDoFinish", "type", "address").map { daily[it].asString })
        val event = received("/api/safe/app/toDoAndreportEvent/addReport").single().asJsonObject["json"].asJsonObject
        // detailType and detailTypeDes are the id and content of the row tapped in the chooser.
        assertEquals(listOf("2", "1", "a1", "电器起火", "三楼消防通道堵塞"),
            listOf("toDoFinish", "type", "detailType", "detailTypeDes", "eventDescription").map { event[it].asString })
        // Two requests to the image upload endpoint are expected by now.
        assertEquals(2, received("/api/file/safe-school/image/upload.json").size())
        waitUntil("the screen closed") { screen.isFinishing }
    }

    @Test
    fun demoListOpensTheNoIncidentReportWhichSendsTheBucketPhoto() {
        logInSchoolUser()
        seed("toDos", """[{"id":"t3","toDoName":"消防巡查","toDoType":1,"toDoFinish":0}]""")
        // The group lists one to-do id, so its summary counts one item and its inner list has one
        // row.
        seed("daily", """[{"id":"g1","type":"天天巡逻","toDoList":{"id":"l1","toDoIds":["t3"]}}]""")
        val demo = open(TextExpondActivity::class.java)
        val group = row(demo.findViewById(R.id.rlvText), 0)
        assertEquals("您今天有1项待办", group.findViewById<TextView>(R.id.tvtDailyContent).text.toString())
        row(group.findViewById(R.id.rlvInner), 0).findViewById<View>(R.id.ivDailyUpData).performClick()
        assertEquals("消防巡查1的上报", ShadowToast.getTextOfLatestToast())
        val screen = openNext() as NoIncidentReportingActivity
        val submit = screen.findViewById<View>(R.id.tvNoIncidentreTjsb)
        checks(screen, submit, "/api/safe/app/toDoAndreportEvent/addReport")

        pickPhoto(screen)
        val key = bucketKey()
        located(screen)
        submit.performClick()
        waitUntil("the report") { ShadowToast.getTextOfLatestToast() == "上报成功！" }
        val sent = received("/api/safe/app/toDoAndreportEvent/addReport").single().asJsonObject["json"].asJsonObject
        // The same key is used, now on a third host.
        assertEquals(listOf("2", "教学楼", "三楼消防通道堵塞", "http://oss.example/$key"),
            listOf(sent["eventSourceType"], sent["address"], sent["eventDescription"], sent["urls"].asJsonArray.single()).map { it.asString })

        // TextIntentActivity shows an empty page
        assertEquals(0, (open(TextIntentActivity::class.java).findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).childCount)
    }
}
