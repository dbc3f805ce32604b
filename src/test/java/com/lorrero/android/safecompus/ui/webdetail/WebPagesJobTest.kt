/*
 * Tests two web screens. WebDetailActivity loads its web_url when the address is allowed, and
 * otherwise a fixed template page. It titles itself with web_name and exposes JavaScriptMe as the
 * android bridge, whose calls open event history, post to LiveEventBus, show toasts or close the
 * screen. ShowTextWebDetailActivity loads web_url as HTML data. Depending on backType and
 * backStatus, its 学习反馈 button opens LearnFeedActivity, shows that feedback was already given, or
 * is hidden.
 */
package com.lorrero.android.safecompus.ui.webdetail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.eventhistory.EventHistoryActivity
import com.lorrero.android.safecompus.ui.learnfeedback.LearnFeedActivity
import com.lorrero.android.safecompus.ui.showtextweb.ShowTextWebDetailActivity
import com.lorrero.android.safecompus.view.DefaultTopTitleBarWhite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Web pages: WebDetailActivity opens the allowed addresses it is given, with the page bridge `android` (JavaScriptMe); ShowTextWebDetailActivity shows a text and its feedback button. */
@RunWith(RobolectricTestRunner::class)
class WebPagesJobTest : JobTest() {
    /**
     * Searches the view tree depth first and returns the first WebView found, since the WebView
     * sits somewhere inside the container view rather than being the container itself.
     */
    private fun webView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { webView(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    private fun openWeb(url: String) = open(WebDetailActivity::class.java,
        Intent(app, WebDetailActivity::class.java).putExtra("web_url", url).putExtra("web_name", "数据看板详情"))

    @Test
    fun anAllowedAddressIsOpenedAnotherIsNotAndThePageBridgeWorks() {
        // This address is one the screen accepts, so it is loaded exactly as given, token
        // included.
        val page = openWeb("https://campus-portal.example/#/detail?token=abc")
        val web = webView(page.findViewById(R.id.webContainer))!!
        assertEquals("https://campus-portal.example/#/detail?token=abc", shadowOf(web).lastLoadedUrl)
        assertEquals("数据看板详情", page.findViewById<DefaultTopTitleBarWhite>(R.id.webDetailTitle).centerTitleView.text.toString())
        // An address outside the allowed ones is not loaded; the screen loads the fixed template
        // page instead.
        assertEquals("http://cdn.example/static/templates/building.html",
            shadowOf(webView(openWeb("https://elsewhere.example/x").findViewById(R.id.webContainer))!!).lastLoadedUrl)

        // The bridge is fetched from the WebView by the name android, so these calls are the same
        // ones a page's script would make.
        val bridge = shadowOf(web).getJavascriptInterface("android") as JavaScriptMe
        bridge.jsGoHistory("ev1")
        // jsGoHistory starts EventHistoryActivity and passes its argument as eventId.
        val history = nextScreen()!!
        assertEquals(EventHistoryActivity::class.java.name, history.component!!.className)
        assertEquals("ev1", history.getStringExtra("eventId"))
        var closed: Boolean? = null
        // The observer is registered before the call so the posted value is caught. The idle below
        // lets the post and the toast run on the main thread.
        LiveEventBus.get<Boolean>("isClosedHazardAssignment").observeForever { closed = it }
        bridge.jsAlreadyDispose()
        idle()
        assertEquals("该项待办已经被指派！", ShadowToast.getTextOfLatestToast())
        assertEquals(true, closed)
        bridge.jsLose()
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast())
        // jsFinish closes the page screen itself.
        bridge.jsFinish()
        assertTrue(page.isFinishing)
    }

    private fun openText(backType: Int, backStatus: Int) = open(ShowTextWebDetailActivity::class.java,
        Intent(app, ShowTextWebDetailActivity::class.java).putExtra("web_url", "<p>防溺水安全须知</p>").putExtra("web_name", "安全教育")
            .putExtra("backType", backType).putExtra("backStatus", backStatus).putExtra("document_bean_id", "d1"))

    @Test
    fun theTextPageShowsItsTextAndItsFeedbackButtonLeadsToFeedbackOnce() {
        val text = openText(backType = 2, backStatus = 0)
        // The text is passed as web_url, but it is loaded as data with a base URL, not as an
        // address.
        val shown = shadowOf(webView(text.findViewById(R.id.xvShowTextWeb))!!).lastLoadDataWithBaseURL
        assertEquals("<p>防溺水安全须知</p>", shown.data)
        val title = text.findViewById<DefaultTopTitleBarWhite>(R.id.webShowTextDetailTitle)
        // With backType 2 the title bar's right text is the feedback button.
        assertEquals("学习反馈", title.rightTextView.text.toString())
        title.rightTextView.performClick()
        val feedback = nextScreen()!!
        assertEquals(LearnFeedActivity::class.java.name, feedback.component!!.className)
        assertEquals("d1", feedback.getStringExtra("feedTypeId"))
        assertEquals("nohas", feedback.getStringExtra("hasPic"))
        // Opening feedback also closes the text screen.
        assertTrue(text.isFinishing)

        // With backStatus 1 the button stays visible but only shows that feedback was already
        // given.
        openText(backType = 2, backStatus = 1).findViewById<DefaultTopTitleBarWhite>(R.id.webShowTextDetailTitle).rightTextView.performClick()
        assertEquals("你已经提交过反馈~", ShadowToast.getTextOfLatestToast())
        // With backType 1 the feedback button is hidden.
        assertEquals(View.GONE, openText(backType = 1, backStatus = 0)
            .findViewById<DefaultTopTitleBarWhite>(R.id.webShowTextDetailTitle).rightTextView.visibility)
    }
}
