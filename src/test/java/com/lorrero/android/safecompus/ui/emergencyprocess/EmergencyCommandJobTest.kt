/*
 * Covers the emergency alarm and the command centre against a seeded backend. A @Before step shows
 * dialogs, clears any stored running emergency and seeds emergency e1. Each test then logs in a
 * school user, with or without emergency permission. It either lets MainActivity's polling find
 * the emergency or puts it straight into IsStartEmStore, and then opens
 * EmergencyProcessMainActivity directly. Location fixes and map-marker taps are delivered by
 * calling the activity's listener methods. Results are checked on screen and in the requests the
 * backend received, read by path. chatTexts and clickText read and press views located by content
 * rather than by id.
 */
package com.lorrero.android.safecompus.ui.emergencyprocess

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.cons.Config
import com.lorrero.android.safecompus.model.store.IsStartEmStore
import com.lorrero.android.safecompus.ui.emergencyprocess.emergencycontact.EmergencyContactActivity
import com.lorrero.android.safecompus.ui.emergencyprocess.tuiliu.PushActivity
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The emergency alarm and the command centre (chat, equipment, casualties, GPS); calling the centre. */
@RunWith(RobolectricTestRunner::class)
class EmergencyCommandJobTest : JobTest() {
    @Before
    fun seedEmergency() {
        // Runs before every test, and the stored emergency is cleared here, so no state from an
        // earlier test carries over.
        Config.isShowDiolog = true
        IsStartEmStore.isStartEm = null
        seed("emergencies", """[{"id":"e1","disasterTypeName":"火灾","regionName":"教学楼","latitude":"30.5","longitude":"114.3","isPractice":0,"createTime":"2026-12-14 08:00:00"}]""")
    }

    /** Clicks the view that shows [text] (the stand-in popups' buttons have no ids). */
    private fun clickText(root: View, text: String) = viewWithText(root, text)!!.performClick()

    /**
     * Each chat row has either a user message view or a system message view; the text of whichever
     * exists is read, in adapter order.
     */
    private fun chatTexts(chat: RecyclerView) = (0 until chat.adapter!!.itemCount).map { row(chat, it) }
        .map { (it.findViewById<TextView>(R.id.tvChatContent) ?: it.findViewById(R.id.tvChatSystem)).text.toString() }

    @Test
    fun memberGetsTheAlarmEntersTheCentreChatsSeesCasualtiesAndReportsThePlace() {
        // The argument grants emergencyPermission "1". The second test shows that a user without
        // it is refused entry.
        logInSchoolUser("""{"emergencyPermission":"1"}""")
        // Two messages for e1. The second has an image attachment, which the tap below opens.
        seed("emChat", """[{"id":"m1","incidentId":"e1","sourceType":"1","messageType":1,"message":"应急预案已启动","createTime":"2026-12-14 08:00:01"},
            {"id":"m2","incidentId":"e1","sourceType":"2","messageType":1,"message":"三楼有人员被困","creatorId":"u2","creatorName":"李四","createTime":"2026-12-14 08:01:00",
            "attachments":[{"fileType":"image","pathUrl":"http://files.example/fire.png"}]}]""")
        // Three casualty records: two with statisticsStatus 2 and one with 3. The centre is
        // expected to show a total of 3, 轻伤 2 and 重伤 1.
        seed("injured", """[{"id":"p1","emergencyId":"e1","casualtyStatus":21,"statisticsStatus":2},{"id":"p2","emergencyId":"e1","casualtyStatus":22,"statisticsStatus":2},
            {"id":"p3","emergencyId":"e1","casualtyStatus":31,"statisticsStatus":3}]""")
        seed("equipments", """[{"id":"q1","kindName":"灭火器","desc":"一楼灭火器","latitude":"30.51","longitude":"114.31","address":"一楼"}]""")
        seed("cadreGroups", """[{"groupId":"g1","group":"指挥组","order":1,"cadreEvent":"e1","dtoList":[{"id":"d1","userId":"u1","cadreName":"张三","phoneNo":"13800000001"}]}]""")

        val main = open(MainActivity::class.java)
        // Waits until the home screen has learned of the running emergency; the alarm dialog shown
        // at that point is read next.
        waitUntil("the alarm banner") { main.findViewById<View>(R.id.llEnterAlarm).visibility == View.VISIBLE }
        val alarm = ShadowDialog.getLatestDialog()
        // The alarm text joins the seeded regionName and disasterTypeName: 教学楼 followed by 火灾.
        assertEquals("教学楼火灾", alarm.findViewById<TextView>(R.id.tvContentAlrm).text.toString())
        assertEquals("e1", IsStartEmStore.isStartEm!!.id)
        alarm.findViewById<View>(R.id.tvEnterAlrm).performClick()
        val centre = openNext() as EmergencyProcessMainActivity

        // The header combines the disaster type with the running state, so it only matches after
        // the emergency details have loaded.
        waitUntil("the emergency state") { centre.findViewById<TextView>(R.id.tvEmDetails).text.toString() == "预案火灾  进行中" }
        val chat = centre.findViewById<RecyclerView>(R.id.rvEmChat)
        waitUntil("the chat") { chat.adapter!!.itemCount == 2 }
        assertEquals(listOf("应急预案已启动", "三楼有人员被困"), chatTexts(chat))
        // A tap on a message shows its attachment
        row(chat, 1).performClick()
        waitUntil("the attachment") { centre.findViewById<View>(R.id.llImageVideo).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, centre.findViewById<View>(R.id.photo_view).visibility)
        // The attachment is fetched by message id, so the request must name m2, the message that
        // was tapped.
        assertEquals("m2", received("/api/safe/app/instantMessage/findAttach")[0].asJsonObject["params"].asJsonObject["messageId"].asString)
        waitUntil("the casualty statistics") { centre.findViewById<TextView>(R.id.tvZrsCount).text.toString() == "3" }
        assertEquals("轻伤：2", centre.findViewById<TextView>(R.id.tvQsCount).text.toString())
        assertEquals("重伤：1", centre.findViewById<TextView>(R.id.tvZsCount).text.toString())
        assertTrue(received("/api/safe/app/emergenceResources/findAllEmergenceByRegion").size() > 0)

        centre.findViewById<EditText>(R.id.mEtContent).setText("已组织疏散")
        centre.findViewById<View>(R.id.mBtnSend).performClick()
        // Sending appends the message to the chat, taking it from two rows to three.
        waitUntil("the message in the chat") { chat.adapter!!.itemCount == 3 }
        assertEquals("已组织疏散", chatTexts(chat)[2])
        val sent = received("/api/safe/app/instantMessage/add")[0].asJsonObject["json"].asJsonObject
        assertEquals("e1", sent["incidentId"].asString)
        // The message is sent for the current emergency with messageType 1, the same type as the
        // seeded text messages.
        assertEquals(1, sent["messageType"].asInt)

        // A location fix: the user's place goes to the command centre
        centre.onLocationChanged(AMapLocation("gps").apply { latitude = 30.52; longitude = 114.32; address = "操场" })
        // The fix is handled off the test thread, so the test waits for exactly one address update
        // instead of checking at once.
        waitUntil("the place reported") { received("/api/safe/app/emergency/updateCadreAddress").size() == 1 }
        val place = received("/api/safe/app/emergency/updateCadreAddress")[0].asJsonObject["json"].asJsonObject
        // The doubles from the fix are expected as strings, for example 114.32 as "114.32", with
        // longitude and latitude in separate fields.
        assertEquals(listOf("e1", "114.32", "30.52", "操场"), listOf("cadreEvent", "cadreLongitude", "cadreLatitude", "address").map { place[it].asString })

        // calling the command centre
        centre.findViewById<View>(R.id.tvHjzhCenter).performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        // Confirming does not dial directly: it starts a dial intent, which is read as the next
        // started screen.
        val dial = nextScreen()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:110", dial.dataString)
    }

    @Test
    fun nonMemberIsRefusedAndNoEmergencyMeansNoAlarm() {
        logInSchoolUser()
        // The running event left by the home's polling; a non-member of the emergency group may not enter
        IsStartEmStore.isStartEm = com.google.gson.Gson().fromJson("""{"id":"e1","disasterTypeName":"火灾"}""", com.lorrero.android.safecompus.model.bean.IsStartEmBean::class.java)
        val main = open(MainActivity::class.java)
        // The banner is pressed with only the stored event present; for a user without emergency
        // permission this is expected to give just the refusal toast.
        main.findViewById<View>(R.id.llEnterAlarm).performClick()
        assertEquals("您还不是应急小组的成员!", ShadowToast.getTextOfLatestToast())
        // No isStart request shows that the home screen did not poll for a user without emergency
        // permission.
        assertEquals(0, received("/api/safe/app/emergency/isStart").size())

        // A member, but no running event: no alarm
        standIn("/__standin/reset", "{}")
        IsStartEmStore.isStartEm = null
        logInSchoolUser("""{"emergencyPermission":"1"}""")
        val member = open(MainActivity::class.java)
        waitUntil("the state asked") { received("/api/safe/app/emergency/isStart").size() > 0 }
        // Lets the poll's response be handled before the banner and the store are checked;
        // otherwise they could be read before it arrives.
        idle()
        assertEquals(View.GONE, member.findViewById<View>(R.id.llEnterAlarm).visibility)
        assertNull(IsStartEmStore.isStartEm)
    }

    /** Starting a live push, the tip and watching when someone is live, a camera's live monitor and heartbeat. */
    @Test
    fun livePushWatchAndCameraStream() {
        logInSchoolUser("""{"emergencyPermission":"1"}""")
        seed("cameras", """[{"id":"c1"}]""")
        IsStartEmStore.isStartEm = com.google.gson.Gson().fromJson("""{"id":"e1","disasterTypeName":"火灾","latitude":"30.5","longitude":"114.3"}""", com.lorrero.android.safecompus.model.bean.IsStartEmBean::class.java)
        val centre = open(EmergencyProcessMainActivity::class.java)
        // The centre asks for its push address when it opens. Waiting for that request and then
        // idling makes sure the address is known before the live button is pressed.
        waitUntil("the push address") { received("/api/safe/cms/get/push/url").size() > 0 }
        idle()

        // Nobody live: the push screen opens with the emergency's address
        centre.findViewById<View>(R.id.tvOpenLive).performClick()
        var next: Intent? = null
        // next is assigned inside the wait, so it holds the first screen started after the click.
        waitUntil("the push screen") { next = nextScreen(); next != null }
        // The push screen receives, under the mPushUrl extra, the address the backend gives for
        // emergency e1.
        assertEquals("rtmp://live.example/emergency/e1", next!!.getStringExtra(EmergencyProcessMainActivity.mPushUrl))
        val push = open(PushActivity::class.java, next)
        assertEquals("直播中", push.findViewById<TextView>(R.id.tvPushState).text.toString())
        // Finds the first RecyclerView below a view, depth first, because the push buttons sit in
        // a list inside the pushButtons container.
        fun list(v: View): RecyclerView? = v as? RecyclerView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { list(g.getChildAt(it)) }.firstOrNull() }
        // The end-live control is found by its text in the first row of that list; pressing it
        // must finish the push screen.
        clickText(row(list(push.findViewById(R.id.pushButtons))!!, 0), "结束直播")
        assertTrue(push.isFinishing)

        // Someone live: the tip, then the player
        seed("liveStreams", """[{"emergencyId":"e1"}]""")
        centre.findViewById<View>(R.id.tvOpenLive).performClick()
        waitUntil("the live tip") { ShadowToast.getTextOfLatestToast() == "目前已有人在直播，快去观看吧!" }
        centre.findViewById<View>(R.id.llShowZb).performClick()
        assertEquals(View.VISIBLE, centre.findViewById<View>(R.id.rlPullLive).visibility)
        waitUntil("the stream playing") { centre.findViewById<View>(R.id.sfView).visibility == View.VISIBLE }

        // A camera marker: once confirmed the relay opens, the monitor shows and is kept alive
        centre.onMarkerClick(Marker(null, MarkerOptions().title("SXT").snippet("c1").position(LatLng(30.5, 114.3)), "m1"))
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确认")
        waitUntil("the camera page") { centre.findViewById<View>(R.id.flWebLocation).visibility == View.VISIBLE }
        waitUntil("the camera opened") { received("/api/safe/cms/open/camera/trans").size() == 1 }
        assertEquals("c1", received("/api/safe/cms/open/camera/trans")[0].asJsonObject["params"].asJsonObject["cameraId"].asString)
        // While the monitor is open, at least one keep-alive must be sent.
        waitUntil("a keep-alive") { received("/api/safe/cms/keep/alive").size() > 0 }
        centre.findViewById<View>(R.id.ivCloseedLocation).performClick()
        // Closing the monitor must send exactly one close request and bring the map back into
        // view.
        waitUntil("the camera closed") { received("/api/safe/cms/close/camera/trans").size() == 1 }
        assertEquals(View.VISIBLE, centre.findViewById<View>(R.id.flMepMap).visibility)
    }

    /** Emergency contacts (online once they reported a place), a call or "暂无电话！"; the tip when the centre has no number. */
    @Test
    fun contactsShowWhoIsOnlineAndCallOrSayThereIsNoNumber() {
        // centerPhoneNumber is null, so the centre-call button only shows a toast instead of a
        // dial confirmation.
        logInSchoolUser("""{"emergencyPermission":"1","centerPhoneNumber":null}""")
        // Two members in one group: u1 with a phone number and u3 without one.
        seed("cadreGroups", """[{"groupId":"g1","group":"指挥组","order":1,"cadreEvent":"e1","dtoList":[
            {"id":"d1","userId":"u1","cadreName":"张三","phoneNo":"13800000001"},{"id":"d2","userId":"u3","cadreName":"王五"}]}]""")
        IsStartEmStore.isStartEm = com.google.gson.Gson().fromJson("""{"id":"e1","disasterTypeName":"火灾","latitude":"30.5","longitude":"114.3"}""", com.lorrero.android.safecompus.model.bean.IsStartEmBean::class.java)
        val centre = open(EmergencyProcessMainActivity::class.java)
        centre.findViewById<View>(R.id.tvHjzhCenter).performClick()
        assertEquals("暂未配置指挥中心电话", ShadowToast.getTextOfLatestToast())
        // The place is reported before the contacts open, so the first member's row can show as
        // online with a distance from the scene.
        centre.onLocationChanged(AMapLocation("gps").apply { latitude = 30.5; longitude = 114.3; address = "操场" })
        waitUntil("the place reported") { received("/api/safe/app/emergency/updateCadreAddress").size() == 1 }

        centre.findViewById<View>(R.id.llEmergencyContact).performClick()
        val contacts = openNext() as EmergencyContactActivity
        val members = row(contacts.findViewById(R.id.rlvEmergencyContact), 0).findViewById<RecyclerView>(R.id.rvEmergencyContactChild)
        // Only the prefix is checked, because the distance figure depends on the computed
        // position.
        assertTrue(row(members, 0).findViewById<TextView>(R.id.tvEmContactState).text.toString().startsWith("在线  距离现场："))
        assertEquals("离线", row(members, 1).findViewById<TextView>(R.id.tvEmContactState).text.toString())
        // The member without a number only gets a toast. The member with a number goes through a
        // confirmation dialog to a dial intent for that number.
        row(members, 1).findViewById<View>(R.id.tvEmContactCallPhone).performClick()
        assertEquals("暂无电话！", ShadowToast.getTextOfLatestToast())
        row(members, 0).findViewById<View>(R.id.tvEmContactCallPhone).performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        assertEquals("tel:13800000001", nextScreen()!!.dataString)
    }

    /** EmergencyHistoryActivity and EmergencyTalkActivity, which nothing opens: by their intents, with their titles. */
    @Test
    fun historyAndTalkScreensOpenByTheirIntents() {
        logInSchoolUser()
        // Opened directly by class. The title text may be in any view of the window, so it is
        // searched for by content.
        val history = open(com.lorrero.android.safecompus.ui.emergencyhistory.EmergencyHistoryActivity::class.java)
        assertTrue(viewWithText(history.window.decorView, "事件历史") != null)
        val talk = open(com.lorrero.android.safecompus.ui.emergencytalk.EmergencyTalkActivity::class.java)
        assertTrue(viewWithText(talk.window.decorView, "应急指挥") != null)
    }
}
