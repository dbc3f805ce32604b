/*
 * Checks the community message screen twice. Opened with no messages, it shows its empty view.
 * Reopened after messages are seeded, it lists the first group's messages, each row joining
 * salutation, address and body, and a tap starts WebDetailActivity with the message's refUlr as
 * web_url.
 */
package com.lorrero.android.safecompus.ui.main.emergency

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.webdetail.WebDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Community messages: EmergencyContentActivity, which nothing in the app opens, started by its intent. */
@RunWith(RobolectricTestRunner::class)
class EmergencyContentJobTest : JobTest() {
    @Test
    fun messagesOfTheFirstGroupAreListedAndOpenTheDetail() {
        logInSchoolUser()
        val content = open(EmergencyContentActivity::class.java)
        // The no-data view showing means the list request came back with nothing.
        waitUntil("the empty list") { content.findViewById<View>(R.id.rlNoMyMessageDetailData).visibility == View.VISIBLE }

        seed("communityMessages", """[{"name":"社区","icon":"","messageList":[{"id":"m1","title":"停水通知","underTime":"2026-12-14 08:00",
            "salutation":"各位居民：","address":"三号楼","body":"今日停水","type":1,"group":1,"setTop":0,"setUrgent":0,
            "refUlr":"https://campus-portal.example/notice/m1"}]}]""")
        // A new instance is opened because the first one loaded its list before anything was
        // seeded.
        val again = open(EmergencyContentActivity::class.java)
        val list = again.findViewById<RecyclerView>(R.id.rlvMessageContent)
        val first = row(list, 0)
        assertEquals("停水通知", first.findViewById<TextView>(R.id.tvMessageTitle).text.toString())
        assertEquals("各位居民：三号楼今日停水", first.findViewById<TextView>(R.id.tvMessageContent).text.toString())
        first.performClick()
        val detail = nextScreen()!!
        assertEquals(WebDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("https://campus-portal.example/notice/m1", detail.getStringExtra("web_url"))
    }
}
