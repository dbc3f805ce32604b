package com.lorrero.android.safecompus.ui.sos

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * SOS: the rescue message, the user's place sent with the request, and the all-clear.
 * Opened by the intent NewsDetailsActivity starts it with (its route is tested in NewsJobTest).
 */
@RunWith(RobolectricTestRunner::class)
class SosJobTest : JobTest() {
    @Test
    fun rescueMessagePlaceSentAndAllClear() {
        logInSchoolUser()
        seed("emergencies", """[{"id":"em1","disasterTypeName":"火灾","status":1}]""")
        seed("rescueMessages", """[{"emergencyId":"em1","content":"<p>请保持冷静，原地等待救援</p>"}]""")
        val sos = open(SosActivity::class.java, Intent(app, SosActivity::class.java).putExtra("em_id", "em1"))
        waitUntil("the rescue message") { sos.findViewById<View>(R.id.x5NewsDetail).visibility == View.VISIBLE }

        sos.onLocationChanged(AMapLocation("gps").apply { latitude = 30.5; longitude = 114.3; address = "教学楼三楼" })
        waitUntil("the SOS sent") { ShadowToast.getTextOfLatestToast() == "发送求救信号成功！" }
        val help = received("/api/safe/app/emergency/rescueInfo/add")[0].asJsonObject["json"].asJsonObject
        assertEquals(listOf("em1", "教学楼三楼", "114.3", "30.5", "1"),
            listOf("emergencyId", "currentAddress", "currentLongitude", "currentLatitude", "rescueStatus").map { help[it].asString })

        // Long press: a false alarm or rescued
        sos.findViewById<View>(R.id.tvDetailsOneButHelp).performLongClick()
        viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "确认")!!.performClick()
        // Android destroys a screen that has finished, and with it the request it started
        if (sos.isFinishing) closeScreens()
        waitUntil("the all-clear sent") { received("/api/safe/app/emergency/rescueInfo/add").size() == 2 }
        waitUntil("the screen closed") { sos.isFinishing }
        assertEquals("3", received("/api/safe/app/emergency/rescueInfo/add")[1].asJsonObject["json"].asJsonObject["rescueStatus"].asString)
    }
}
