/*
 * Drives UploadCamaroActivity in its equipment mode, opened by an intent that carries the mode and
 * a photo path. The test logs in a school user and seeds one resource, u1. Each uuid check goes
 * through checkUuid, which returns only once the screen has asked batchFind about that uuid. A
 * stored uuid must open no popup. An unknown uuid opens the device popup, which refuses submit
 * until the expiry time and the address are filled. A full submit then sends updateResources and
 * stores the uuid, so the next check of it opens no popup.
 */
package com.lorrero.android.safecompus.ui.uploadcamaro

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Register emergency equipment. Nothing in the code opens the equipment mode of UploadCamaroActivity nor calls its
 * uuid check (getIsUidHave, private), so the screen is started by its intent and the check is called as its own code would.
 */
@RunWith(RobolectricTestRunner::class)
class EquipmentJobTest : JobTest() {
    /**
     * The wait is on the batchFind request count, not on a dialog. A stored uuid shows nothing, so
     * the request is the only sign that the check ran.
     */
    private fun checkUuid(screen: UploadCamaroActivity, uuid: String) {
        // The count is taken before the call, so a request from an earlier check cannot satisfy
        // the wait below.
        val before = received("/api/safe/app/emergenceResources/batchFind").size()
        // The method is private, so it is called by reflection. The third argument is the name
        // that the popup's title is later compared with.
        UploadCamaroActivity::class.java.getDeclaredMethod("getIsUidHave", String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(screen, uuid, "MHQ", "灭火器")
        waitUntil("the uuid check") { received("/api/safe/app/emergenceResources/batchFind").size() > before }
        // The count rises once the request is received. The sleep and idle then give the reply
        // time to be handled, so any popup is shown before the caller looks.
        Thread.sleep(100)
        idle()
    }

    @Test
    fun aNewUuidIsRegisteredThroughThePopupAndAKnownOneIsNot() {
        logInSchoolUser()
        seed("resources", """[{"id":"e1","uuid":"u1","kindId":"MHQ","desc":"一楼灭火器","address":"教学楼一楼"}]""")
        // The file is written to the app's cache dir, so the path put in the intent names a real
        // file.
        val photo = File(app.cacheDir, "device.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        val screen = open(UploadCamaroActivity::class.java, Intent(app, UploadCamaroActivity::class.java)
            .putExtra("uploadTypes", "addEmergencyResourseReport").putExtra("uploadCamaro", photo.path))

        checkUuid(screen, "u1")
        // The condition holds both when no dialog was ever shown and when the latest one is
        // already closed.
        assertTrue("a stored uuid opens no popup", ShadowDialog.getLatestDialog()?.isShowing != true)

        checkUuid(screen, "u9")
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.isShowing)
        // The title is the name passed as the third argument in checkUuid.
        assertEquals("灭火器", popup.findViewById<TextView>(R.id.title_dq).text.toString())
        val submit = popup.findViewById<TextView>(R.id.btn_dq_device_submit)
        submit.performClick()
        assertEquals("到期时间不能为空", ShadowToast.getTextOfLatestToast())
        // Opening the expiry picker and confirming it with 确定 fills the time, so the next submit
        // fails on the address instead.
        popup.findViewById<android.view.View>(R.id.ll_device_dqTime).performClick()
        viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        submit.performClick()
        assertEquals("设备地址不能为空", ShadowToast.getTextOfLatestToast())
        // Neither refused submit may reach the server.
        assertEquals(0, received("/api/safe/app/emergenceResources/updateResources").size())

        popup.findViewById<EditText>(R.id.ed_device_location).setText("实验楼二层")
        popup.findViewById<EditText>(R.id.ed_device).setText("新增灭火器")
        submit.performClick()
        waitUntil("the equipment added") { ShadowToast.getTextOfLatestToast() == "添加器材成功！" }
        assertFalse(popup.isShowing)
        // The body is read from the first updateResources request. projectCode is never typed into
        // the popup.
        val sent = received("/api/safe/app/emergenceResources/updateResources")[0].asJsonObject["json"].asJsonObject
        assertEquals(listOf("u9", "MHQ", "实验楼二层", "新增灭火器", "safe-school"),
            listOf("uuid", "kindId", "address", "desc", "projectCode").map { sent[it].asString })
        // The date comes from the picker's confirmed value, which the test does not fix, so only
        // its presence is checked.
        assertTrue(sent["effectiveTime"].asString.isNotEmpty())

        // Shown dialogs are counted rather than reading the latest dialog, because the closed
        // popup stays the latest one. One more shown dialog would mean the popup opened again.
        val shown = ShadowDialog.getShownDialogs().size
        checkUuid(screen, "u9")
        assertEquals("the new uuid is now stored: no popup", shown, ShadowDialog.getShownDialogs().size)
    }
}
