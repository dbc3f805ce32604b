/*
 * Drives the emergency-equipment screens against seeded server data. It covers the home screen's
 * overdue entry, which opens the equipment list, and the report screen for one piece of equipment,
 * reached through its uuid extra. seedEquipment logs a school user in and stores two resources:
 * one last checked long ago and one whose check time lies far ahead, so exactly one of them counts
 * as overdue. The report test walks the submit button through its three refusals (time, then
 * place, then photo), uploads a photo and submits. It then reads the overdue list again and finds
 * it empty.
 */
package com.lorrero.android.safecompus.ui.emergencyresource

import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.emergencyresourcedevice.EmergencyResourceDeviceActivity
import com.lorrero.android.safecompus.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The overdue equipment the home counts, and the equipment report by uuid (time, place, photo). */
@RunWith(RobolectricTestRunner::class)
class EmergencyResourceJobTest : JobTest() {
    /**
     * Finds the view showing the given text under root and clicks it; the !! makes a missing label
     * fail the test at once rather than do nothing.
     */
    private fun tap(root: View, text: String) {
        viewWithText(root, text)!!.performClick()
    }

    private fun seedEquipment() {
        logInSchoolUser()
        // Only e1 has a last check time in the past; e2 also lacks effectiveTime and a region, and
        // should stay out of the overdue list, which the item count of 1 below asserts.
        seed("resources", """[{"id":"e1","uuid":"q1","address":"一号楼一层","kindName":"灭火器","desc":"干粉灭火器","effectiveTime":"2027-06-30",
            "lastCheckTime":"2020-01-01 08:00:00","belongRegionDto":{"regionName":"教学区"}},
            {"id":"e2","uuid":"q2","address":"二号楼","kindName":"消防栓","desc":"室内消防栓","lastCheckTime":"2999-01-01 08:00:00"}]""")
    }

    @Test
    fun homeOpensTheOverdueEquipmentList() {
        seedEquipment()
        val main = open(MainActivity::class.java)
        idle()
        // The entry is clicked only once it is visible, since its visibility depends on the
        // overdue count arriving asynchronously.
        waitUntil("the overdue count") { main.findViewById<View>(R.id.llEmergencyResource).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.llEmergencyResource).performClick()
        val list = (openNext() as EmergencyResourceActivity).findViewById<RecyclerView>(R.id.rvEmergencyLocation)
        val first = row(list, 0)
        assertEquals("灭火器", first.findViewById<TextView>(R.id.tvEmsTypeName).text.toString())
        assertEquals("一号楼一层", first.findViewById<TextView>(R.id.tvEmsTypeLocation).text.toString())
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun equipmentReportNeedsTimePlaceAndPhotoThenTheEquipmentIsNoLongerOverdue() {
        seedEquipment()
        // The GPS provider is switched on in the shadow location manager before the report screen
        // is created.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The uuid q1 selects e1, so the name 灭火器 and the region 教学区 asserted below come from that
        // record.
        val device = open(EmergencyResourceDeviceActivity::class.java,
            Intent(app, EmergencyResourceDeviceActivity::class.java).putExtra("uploadactionEmUid", "q1"))
        waitUntil("the equipment") { device.findViewById<TextView>(R.id.tvEmResourceDeviceName).text.toString() == "灭火器" }
        assertEquals("教学区", device.findViewById<TextView>(R.id.tvBelongArea).text.toString())
        val submit = device.findViewById<View>(R.id.tvSubmitEmDevice)
        submit.performClick()
        // The refusals come in a fixed order: each later message appears only once the earlier
        // field is filled, and none of them sends a report, as the zero request count confirms.
        assertEquals("请先选择上报时间!", ShadowToast.getTextOfLatestToast())
        device.findViewById<View>(R.id.llRecSelectTime).performClick()
        // Confirming the time dialog with its 确定 button accepts the preset time, which is enough
        // to pass the time check.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        submit.performClick()
        assertEquals("上报地点不能为空!", ShadowToast.getTextOfLatestToast())
        device.findViewById<EditText>(R.id.etEmRecLocation).setText("一号楼一层东侧")
        submit.performClick()
        assertEquals("请先上传图片！", ShadowToast.getTextOfLatestToast())
        assertEquals(0, received("/api/safe/app/toDoAndreportEvent/addEquipmentReport").size())

        // Row 0 of the photo grid opens the picker; its result is answered with device.png through
        // the intent the screen started.
        row(device.findViewById(R.id.rvUploadERCamaro), 0).performClick()
        answerPhotoPicker(device, shadowOf(device).nextStartedActivityForResult.intent, "device.png")
        waitUntil("the photo upload") { ShadowToast.getTextOfLatestToast() == "图片上传成功！" }
        device.findViewById<EditText>(R.id.etUploadEmDevice).setText("压力正常")
        submit.performClick()
        waitUntil("the report") { ShadowToast.getTextOfLatestToast() == "已处理！" }
        assertTrue(device.isFinishing)
        // The body of the single recorded request is read from its json member: extraInformation
        // carries the uuid q1, and urls holds exactly one uploaded file address.
        val sent = received("/api/safe/app/toDoAndreportEvent/addEquipmentReport").single().asJsonObject["json"].asJsonObject
        assertEquals("q1", sent["extraInformation"].asString)
        assertEquals("压力正常", sent["eventDescription"].asString)
        assertTrue(sent["urls"].asJsonArray.single().asString.contains("/standin/files/"))

        val list = open(EmergencyResourceActivity::class.java).findViewById<RecyclerView>(R.id.rvEmergencyLocation)
        // This test reached the report screen directly, so this is the first overdue read; waiting
        // for a count of 1 ensures the list reflects the state after the report.
        waitUntil("the overdue list read again") { received("/api/safe/app/emergenceResources/overdue").size() == 1 }
        idle()
        // The adapter may still be null if nothing was bound, so null counts as zero rows.
        assertEquals(0, list.adapter?.itemCount ?: 0)
    }
}
