/*
 * A Robolectric test for hazard assignment from a school user's home. The home loads daily groups
 * and to-do blocks by two separate requests into two LiveData fields of the fragment's view model,
 * and the adapter shows both. Tapping a block opens a dialog whose web view loads a URL with the
 * department, the event and the bare token. Calling the page's "android" bridge method dismisses
 * the dialog and reloads both fields. A second pass shows that an empty to-do answer removes the
 * block even when it arrives after the groups answer.
 */
package com.lorrero.android.safecompus.ui.main.daily

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.webdetail.JavaScriptMe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Hazard assignment: the home's to-do block opens HazardAssignmentDiolog (HazardAssignClickListener); the page's bridge closes it and the home reloads. */
@RunWith(RobolectricTestRunner::class)
class HazardAssignmentJobTest : JobTest() {
    /**
     * Depth-first search for the first view of the given type, optionally with exactly this text.
     * When text is given, the match is cast to TextView to read it.
     */
    private fun <T : View> find(v: View, type: Class<T>, text: String? = null): T? = when {
        type.isInstance(v) && (text == null || (v as TextView).text.toString() == text) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), type, text) }.firstOrNull()
        else -> null
    }

    @Test
    fun toDoBlockOpensTheAssignmentPageAndItsBridgeClosesItAndReloads() {
        // The user's department id dep1 must appear in the assignment URL.
        val user = logInSchoolUser("""{"departmentId":"dep1"}""")
        seed("daily", """[{"id":"g1","type":"天天巡逻","toDoList":{"id":"l1","toDoIds":[]}}]""")
        // The seeded incident handle becomes a second home row, after the daily group.
        seed("incidentHandles", """[{"id":"h9","title":"待办事项","content":"三楼隐患待指派","eventId":"ev9"}]""")
        val main = open(MainActivity::class.java)
        idle()
        // the six-T groups and the to-do blocks come by two requests; whichever answers last, both stay
        val groups = main.findViewById<RecyclerView>(R.id.rlvHomeDaily)
        // Both requests must have answered before the block row exists.
        waitUntil("the group and the to-do block") { groups.adapter?.itemCount == 2 }
        val block = row(groups, 1)
        assertEquals("待办事项", block.findViewById<TextView>(R.id.tvtDailyTitle).text.toString())
        block.findViewById<View>(R.id.llDailyOuter).performClick()

        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.isShowing)
        val root = popup.window!!.decorView
        assertTrue(find(root, TextView::class.java, "隐患指派") != null)
        val web = find(root, WebView::class.java)!!
        val url = shadowOf(web).lastLoadedUrl
        // The URL starts with dep1 and the event id ev9, and ends with the bare token.
        assertTrue(url, url.startsWith("https://todo-portal.example/#/todoList?departmentId=dep1&id=ev9&token="))
        assertTrue(url, url.endsWith(user.token.removePrefix("Bearer ").trim()))

        // The current LiveData values are kept so that a reload can be detected by reference, even
        // if its content is equal.
        val home = main.supportFragmentManager.fragments.filterIsInstance<DailyFragment>().single().mViewModel
        val sixT = home.mutableDailySixTLiveData.value
        val toDo = home.mutableDailyDaiDealTLiveData.value
        (shadowOf(web).getJavascriptInterface("android") as JavaScriptMe).jsAssignedOver()
        idle()
        assertEquals("成功！", ShadowToast.getTextOfLatestToast())
        assertFalse(popup.isShowing)
        waitUntil("the home reloaded") { home.mutableDailySixTLiveData.value !== sixT && home.mutableDailyDaiDealTLiveData.value !== toDo }

        // The hazard assigned, the backend no longer lists it: with the six-T answer first, its block still leaves the home
        standIn("/__standin/reset", "{}")
        logInSchoolUser("""{"departmentId":"dep1"}""")
        seed("daily", """[{"id":"g1","type":"天天巡逻","toDoList":{"id":"l1","toDoIds":[]}}]""")
        val shownSixT = home.mutableDailySixTLiveData.value
        // The to-do request is made only after the six-T answer has landed. The final count of 1
        // shows that an empty to-do answer clears the earlier block.
        home.getSixTData()
        waitUntil("the six-T answer") { home.mutableDailySixTLiveData.value !== shownSixT }
        home.getDaiDealList()
        waitUntil("the to-do answer") { home.mutableDailyDaiDealTLiveData.value?.isEmpty() == true }
        // Lets the adapter apply the last update before the row count is read.
        idle()
        assertEquals(1, groups.adapter?.itemCount)
    }
}
