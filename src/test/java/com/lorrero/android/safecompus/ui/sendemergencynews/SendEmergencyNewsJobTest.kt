/*
 * Tests the command centre's send screen, which sends an SMS built from a template, and separately
 * a notice, each to departments chosen in a range tree. newsScreen taps the centre's send button
 * and takes the started SendEmergencyNewsActivity. chooseRange opens the tree from one of that
 * screen's range buttons, ticks a row and confirms. click taps a view and returns the latest
 * toast. The single test seeds an emergency, a template and a tree, and puts the running emergency
 * in IsStartEmStore; that emergency's id is sent with both the message and the notice.
 */
package com.lorrero.android.safecompus.ui.sendemergencynews

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.IsStartEmBean
import com.lorrero.android.safecompus.model.store.IsStartEmStore
import com.lorrero.android.safecompus.ui.emergencyprocess.EmergencyProcessMainActivity
import com.lorrero.android.safecompus.ui.selectRange.SelectRangeMessageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Sending an emergency message (template, parameters, range) and a notice from the command centre; the checks. */
@RunWith(RobolectricTestRunner::class)
class SendEmergencyNewsJobTest : JobTest() {
    private fun newsScreen(centre: EmergencyProcessMainActivity): SendEmergencyNewsActivity {
        centre.findViewById<View>(R.id.tvSendEmMessage).performClick()
        return openNext() as SendEmergencyNewsActivity
    }

    /** Opens the range tree from [button], ticks row [i] and confirms. */
    private fun chooseRange(button: View, i: Int) {
        button.performClick()
        val range = openNext() as SelectRangeMessageActivity
        val tree = range.findViewById<RecyclerView>(R.id.rvSelectRangeMessage)
        // The rows arrive asynchronously, so this waits until row i exists before touching it.
        waitUntil("the department tree") { (tree.adapter?.itemCount ?: 0) > i }
        ((row(tree, i) as ViewGroup).getChildAt(1) as CheckBox).performClick()
        range.findViewById<View>(R.id.tvSureSelect).performClick()
        // Confirming with a ticked row finishes the range screen. idle lets the result reach the
        // send screen before the caller reads it.
        assertTrue(range.isFinishing)
        idle()
    }

    private fun click(screen: SendEmergencyNewsActivity, id: Int): String? {
        screen.findViewById<View>(id).performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun messageAndNoticeAreCheckedThenSentToTheChosenRange() {
        logInSchoolUser("""{"emergencyPermission":"1"}""")
        seed("emergencies", """[{"id":"e1","disasterTypeName":"火灾","regionName":"教学楼","latitude":"30.5","longitude":"114.3","isPractice":0}]""")
        // The template holds two _param_ markers and paramNum 2, which is why the screen asks for
        // two parameters.
        seed("messageTemplates", """[{"id":"mt1","name":"火灾通知","contentTemplate":"_param_发生火灾，请_param_","paramNum":2}]""")
        seed("departmentTree", """[{"id":"d0","name":"第一中学","children":[{"id":"d1","name":"保卫处"},{"id":"d2","name":"教务处"}]}]""")
        // The running emergency, e1, is read from IsStartEmStore when the message is sent; the
        // test swaps it later to force a refusal.
        IsStartEmStore.isStartEm = Gson().fromJson("""{"id":"e1","disasterTypeName":"火灾","latitude":"30.5","longitude":"114.3"}""", IsStartEmBean::class.java)
        val centre = open(EmergencyProcessMainActivity::class.java)

        // SMS: template, two parameters, recipients
        val news = newsScreen(centre)
        // Each _param_ marker is shown as <参数>, so this text proves the template arrived.
        waitUntil("the template") { news.findViewById<TextView>(R.id.tvSendMessageDisasterType).text.toString() == "<参数>发生火灾，请<参数>" }
        // The checks run in order (parameter one, parameter two, then range), and each one stops
        // the send before any request goes out.
        assertEquals("参数一不能为空！", click(news, R.id.tvSendMessage))
        news.findViewById<EditText>(R.id.etParmOne).setText("教学楼")
        assertEquals("参数二不能为空！", click(news, R.id.tvSendMessage))
        news.findViewById<EditText>(R.id.etParmTwo).setText("立即疏散")
        assertEquals("发送范围不能为空！", click(news, R.id.tvSendMessage))
        assertEquals(0, received("/api/safe/app/emergency/sendMessageContent").size())
        news.findViewById<View>(R.id.tvSelectRange).performClick()
        val empty = openNext() as SelectRangeMessageActivity
        waitUntil("the department tree") { empty.findViewById<RecyclerView>(R.id.rvSelectRangeMessage).adapter != null }
        // Confirming with nothing ticked only shows a toast. The next chooseRange opens a fresh
        // range screen.
        empty.findViewById<View>(R.id.tvSureSelect).performClick()
        assertEquals("请选择范围！", ShadowToast.getTextOfLatestToast())
        // Row 1 is 保卫处 (d1), the first child below the root d0. The chosen name is shown with a
        // trailing comma.
        chooseRange(news.findViewById(R.id.tvSelectRange), 1)
        assertEquals("保卫处,", news.findViewById<TextView>(R.id.tvSelectRangeName).text.toString())
        // refused (the emergency has ended meanwhile): told as a failure, and the screen stays
        val started = IsStartEmStore.isStartEm
        // Swaps in an id, e9, that matches no seeded emergency, and keeps the original so it can
        // be restored afterwards.
        IsStartEmStore.isStartEm = Gson().fromJson("""{"id":"e9"}""", IsStartEmBean::class.java)
        news.findViewById<View>(R.id.tvSendMessage).performClick()
        waitUntil("the refusal") { ShadowToast.showedToast("发送失败！") }
        assertFalse(news.isFinishing)
        // With e1 restored, the same filled form is sent again without re-entering anything.
        IsStartEmStore.isStartEm = started
        news.findViewById<View>(R.id.tvSendMessage).performClick()
        waitUntil("the message sent") { ShadowToast.getTextOfLatestToast() == "发送成功！" }
        assertTrue(news.isFinishing)
        val message = received("/api/safe/app/emergency/sendMessageContent").last().asJsonObject["json"].asJsonObject
        // The parameters are sent in field order, and departmentIds holds only the ticked d1.
        assertEquals("""["教学楼","立即疏散"]""", message["paramList"].toString())
        assertEquals("""["d1"]""", message["departmentIds"].toString())
        // id is the template's id, and emergencyId is the running emergency's id.
        assertEquals("mt1" to "e1", message["id"].asString to message["emergencyId"].asString)

        // Notice: text and recipients
        val notice = newsScreen(centre)
        // A new send screen starts empty. For a notice, the text is checked before the range.
        assertEquals("发送内容不能为空！", click(notice, R.id.tvSendNotice))
        notice.findViewById<EditText>(R.id.etSendNotice).setText("请全体师生到操场集合")
        assertEquals("推送范围不能为空！", click(notice, R.id.tvSendNotice))
        // Row 0 is the root, d0; ticking it sends d0 alone, not its children.
        chooseRange(notice.findViewById(R.id.tvSelectReciveRange), 0)
        notice.findViewById<View>(R.id.tvSendNotice).performClick()
        waitUntil("the notice pushed") { ShadowToast.getTextOfLatestToast() == "推送通知成功！" }
        val pushed = received("/api/safe/app/emergency/push")[0].asJsonObject["json"].asJsonObject
        // The notice's id is the running emergency's id, e1.
        assertEquals(listOf("e1", "请全体师生到操场集合", """["d0"]"""), listOf(pushed["id"].asString, pushed["text"].asString, pushed["departmentIds"].toString()))
    }
}
