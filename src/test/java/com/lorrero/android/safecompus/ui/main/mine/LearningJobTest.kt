/*
 * Walks the learning features reached from the Mine tab of MainActivity: the party-building list
 * with paging and read state, the reader and its feedback form, and the lists for each document
 * type. It also covers a downloaded attachment, a questionnaire, and the app's own feedback form.
 * Each test seeds study files first. fromMine then opens the main screen, taps the fourth tab and
 * one row, and returns the screen that row started. Screens started with extras are first checked
 * through their intent from nextScreen, then created from that intent with open.
 */
package com.lorrero.android.safecompus.ui.main.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.PartyBuildingBean
import com.lorrero.android.safecompus.ui.learnfeedback.LearnFeedActivity
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.partybuilding.PartyBuildingActivity
import com.lorrero.android.safecompus.ui.showtextweb.ShowTextWebDetailActivity
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.lorrero.android.safecompus.ui.feedback.FeedBackActivity
import com.lorrero.android.safecompus.ui.learndocumentdetails.LearnDocumentDetailsActivity
import com.lorrero.android.safecompus.ui.learningimprove.LearningImproveActivity
import com.lorrero.android.safecompus.ui.questionnaire.QuestionNaireActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The learning documents, their reading, feedback and questionnaires, and the app feedback, from the Mine tab. */
@RunWith(RobolectricTestRunner::class)
class LearningJobTest : JobTest() {
    /** The Mine tab of the main screen, its row [row] tapped, and the screen it opens. */
    private fun fromMine(row: Int): Activity {
        // A fresh MainActivity each time, so a second call (as after a feedback) reloads its data.
        val main = open(MainActivity::class.java)
        // idle lets the main screen finish setting up before the tab is tapped, and again before
        // the row, so the row's view exists when it is looked up.
        idle()
        main.findViewById<View>(R.id.tab4).performClick()
        idle()
        main.findViewById<View>(row).performClick()
        return openNext()
    }

    /**
     * Builds one study-file JSON object with readStatus 0, so every document starts unread.
     * publishTime takes its day from the id's last character: "f1" gives day 01 and "p10" gives
     * day 00. extra is inserted just before the closing brace, so it must begin with a comma.
     */
    private fun studyFile(id: String, title: String, type: Int = 1, childType: Int = 0, backType: Int = 3, backStatus: Int = 0, extra: String = "") =
        """{"id":"$id","title":"$title","type":$type,"childType":$childType,"backType":$backType,"backStatus":$backStatus,"readStatus":0,
           "publishTime":"2026-12-0${id.last()} 09:00","content":"<p>$title 正文</p>"$extra}"""

    /**
     * Taps the first row of the image list, then answers the activity that tap started for a
     * result with one image named feed.png.
     */
    private fun pickPhoto(screen: Activity, list: RecyclerView) {
        row(list, 0).performClick()
        answerPhotoPicker(screen, shadowOf(screen).nextStartedActivityForResult.intent, "feed.png")
    }

    @Test
    fun partyBuildingTabsOpeningMarksReadAndFeedbackWithAPhotoIsSent() {
        logInSchoolUser()
        // Twenty party-building documents: two full pages of 10
        val others = (1..19).map { "p${it}0" }
        seed("studyFiles", "[${studyFile("f1", "党史学习")},${studyFile("f2", "安全教育", type = 2)}," +
            others.joinToString(",") { studyFile(it, "党建文件$it") } + "]")
        // The llXxts row opens PartyBuildingActivity.
        val party = fromMine(R.id.llXxts) as PartyBuildingActivity
        val tabs = party.findViewById<TabLayout>(R.id.xtPartyBulding)
        // Four status tabs in this fixed order.
        assertEquals(listOf("全部", "已反馈", "已完成", "未完成"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val all = party.findViewById<ViewPager>(R.id.partyBuldingViewPager).getChildAt(0).findViewById<RecyclerView>(R.id.rlPartyBuilding)
        // Page 1, then page 2 at the end of the list, then an empty page 3 ends the loading: each
        // document once, and the list stays shown
        val docs = all.adapter as BaseQuickAdapter<*, *>
        // The first page brings ten documents, and the scroll to the end asks for the next ten.
        waitUntil("the first page") { docs.data.size >= 10 }
        scrollToEnd(all)
        waitUntil("the second page") { docs.data.size >= 20 }
        scrollToEnd(all)
        // Loading stops only when a page comes back empty, which sets the load-more status to End.
        waitUntil("the empty third page") { docs.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        idle()
        // f1 first, then p10 to p190 in order. No id appears twice, and f2 is absent.
        assertEquals(listOf("f1") + others, docs.data.map { (it as PartyBuildingBean).id })
        assertEquals(View.VISIBLE, all.visibility)
        // Scrolled back so that row 0 has a bound view to read.
        all.scrollToPosition(0)
        val first = row(all, 0)
        assertEquals("党史学习", first.findViewById<TextView>(R.id.tvItemUpLoadReleaseTitle).text.toString())
        // readStatus 0 shows as the not-learned label.
        assertEquals("未学习", first.findViewById<TextView>(R.id.tvStudyState).text.toString())

        first.performClick()
        var reader: Intent? = null
        // reader is assigned inside the condition, so the intent found on the polling pass is
        // kept.
        waitUntil("the reader") { reader = nextScreen(); reader != null }
        assertEquals(ShowTextWebDetailActivity::class.java.name, reader!!.component!!.className)
        // Opening the document also sent exactly one read-status update.
        assertEquals(1, received("/api/safe/app/studyFile/updateReadStatus").size())
        // The reader is created from the captured intent, so it gets the document's extras.
        val text = open(ShowTextWebDetailActivity::class.java, reader)
        idle()
        // The right text of the title bar, 学习反馈, opens LearnFeedActivity.
        findRight(text).performClick()
        val feed = openNext() as LearnFeedActivity
        val send = findRight(feed, "提交")
        send.performClick()
        // As in the incident report, the description is checked before the image.
        assertEquals("反馈说明不能为空！", ShadowToast.getTextOfLatestToast())
        feed.findViewById<EditText>(R.id.etLearnFeed).setText("学习了党史，收获很大")
        send.performClick()
        assertEquals("请先选择图片！", ShadowToast.getTextOfLatestToast())
        // Neither failed attempt sent a feedback request.
        assertEquals(0, received("/api/safe/app/studyFile/feedback").size())
        pickPhoto(feed, feed.findViewById(R.id.rvLearnFeed))
        // Waits on both the toast and a non-empty picSecList, so the submission below has the
        // uploaded image to send.
        waitUntil("the photo upload") { ShadowToast.getTextOfLatestToast() == "图片上传成功！" && feed.picSecList.isNotEmpty() }
        // Submit tapped twice: the second sends the photo once, not the first tap's address again
        send.performClick()
        send.performClick()
        // Both taps reach the server: two feedback requests, after which the screen is finishing.
        waitUntil("the feedback") { feed.isFinishing && received("/api/safe/app/studyFile/feedback").size() == 2 }
        assertTrue(ShadowToast.showedToast("反馈成功！"))
        val sent = received("/api/safe/app/studyFile/feedback").map { it.asJsonObject["json"].asJsonObject }
        assertEquals("f1", sent[0]["id"].asString)
        assertEquals("学习了党史，收获很大", sent[0]["backDescription"].asString)
        // Every request carries exactly one image, whose address points into the uploaded files.
        sent.forEach { assertTrue(it["backImages"].asJsonArray.single().asString.contains("/standin/files/")) }

        // The list read again: learned
        val again = fromMine(R.id.llXxts) as PartyBuildingActivity
        // The same lookup as above, on the freshly opened screen.
        val list = again.findViewById<ViewPager>(R.id.partyBuldingViewPager).getChildAt(0).findViewById<RecyclerView>(R.id.rlPartyBuilding)
        waitUntil("the list again") { (list.adapter?.itemCount ?: 0) > 0 }
        // After feedback, the reopened list shows the first document as learned.
        assertEquals("已学习", row(list, 0).findViewById<TextView>(R.id.tvStudyState).text.toString())
    }

    /** A pull to refresh on [srl], as its listener gets it. */
    private fun pull(srl: SwipeRefreshLayout) = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /** The title bar's right text button (学习反馈 / 提交). */
    private fun findRight(screen: Activity, text: String = "学习反馈"): View {
        // Searches depth first for a visible TextView whose text equals [text]. Hidden matches are
        // skipped, and the first match in child order wins.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text && v.visibility == View.VISIBLE) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Throws if no visible view has that text.
        return find(screen.window.decorView)!!
    }

    /**
     * Collects the text of every TextView under the view, depth first. Views of any other kind add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The titles a document list shows once loaded. */
    private fun titles(list: RecyclerView): List<String> {
        // Waits for at least one item. It then counts from a BaseQuickAdapter's data rather than
        // its itemCount, because that library's itemCount also counts header, footer and load-more
        // rows.
        waitUntil("the documents") { (list.adapter?.itemCount ?: 0) > 0 }
        val count = (list.adapter as? BaseQuickAdapter<*, *>)?.data?.size ?: list.adapter!!.itemCount
        // Each row is bound through row() before its title is read.
        return (0 until count).map { row(list, it).findViewById<TextView>(R.id.tvItemUpLoadReleaseTitle).text.toString() }
    }

    @Test
    fun safetyEducationHumanCareUploadsNoticesAndLearningImproveListTheirOwnDocuments() {
        logInSchoolUser()
        // Five documents: types 1, 2 and 3, plus type 4 split by childType 1 (uploaded files) and
        // childType 2 (notices).
        seed("studyFiles", "[${studyFile("f1", "党史学习")},${studyFile("f2", "人文关怀", type = 2)},${studyFile("f3", "安全教育", type = 3)}," +
            "${studyFile("f4", "上传的文件", type = 4, childType = 1)},${studyFile("f5", "通知公告", type = 4, childType = 2)}]")
        // Each screen lists only its own type: llAqpc gives type 3 and llRxgh gives type 2.
        assertEquals(listOf("安全教育"), titles(fromMine(R.id.llAqpc).findViewById(R.id.rlSafetyEducation)))
        assertEquals(listOf("人文关怀"), titles(fromMine(R.id.llRxgh).findViewById(R.id.rlHumanCare)))
        val release = fromMine(R.id.llScxd)
        val tabs = release.findViewById<TabLayout>(R.id.tlUpLoadReleaseTop)
        // The upload screen has two tabs. Each of its lists shows one childType of type 4.
        assertEquals(listOf("文件发布", "通知公告"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf("上传的文件"), titles(release.findViewById(R.id.rvDocumentRelease)))
        val notices = release.findViewById<RecyclerView>(R.id.rvNoticeAnnouncement)
        assertEquals(listOf("通知公告"), titles(notices))
        // A notice with text only opens its text
        row(notices, 0).performClick()
        var text: Intent? = null
        waitUntil("the notice's text") { text = nextScreen(); text != null }
        assertEquals(ShowTextWebDetailActivity::class.java.name, text!!.component!!.className)
        val improve = open(LearningImproveActivity::class.java)
        // LearningImproveActivity lists all five documents, whatever their type.
        assertEquals(5, titles(improve.findViewById(R.id.rlLearnImprove)).size)

        // 人文关怀 over two pages: after page 2, a pull shows page 1 in place of the rows
        seed("studyFiles", (1..10).joinToString(",", "[", "]") { studyFile("c$it", "关怀$it", type = 2) })
        val care = fromMine(R.id.llRxgh)
        val cares = care.findViewById<RecyclerView>(R.id.rlHumanCare)
        // Reads the adapter's current ids on each call, so every wait and assertion sees fresh
        // data.
        val ids = { (cares.adapter as BaseQuickAdapter<*, *>).data.map { (it as PartyBuildingBean).id } }
        waitUntil("the first page") { ids().size == 10 }
        scrollToEnd(cares)
        // The load at the end of the list brings the count from 10 to 11.
        waitUntil("the second page") { ids().size == 11 }
        val shown = ids()
        val srl = care.findViewById<SwipeRefreshLayout>(R.id.srlHumanCare)
        pull(srl)
        waitUntil("the pull's page") { !srl.isRefreshing }
        // After the pull, the rows are exactly the first ten ids shown before. The row added by
        // page 2 is gone.
        assertEquals(shown.take(10), ids())
    }

    @Test
    fun documentWithAnAttachmentOpensItsReaderWhichRefusesASecondFeedback() {
        logInSchoolUser()
        // A small PDF body is uploaded through the file endpoint. The uri in the reply becomes the
        // fileUrl of both documents.
        val upload = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "rules.pdf", "%PDF-1.4 安全制度".toByteArray().toRequestBody("application/pdf".toMediaType())).build()
        // The uri is read from result.uri of the JSON reply. use closes the response afterwards.
        val uri = OkHttpClient().newCall(Request.Builder().url("http://gateway.example/api/file/safe-school/image/upload.json").post(upload).build())
            .execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject["result"].asJsonObject["uri"].asString }
        // f4 has backStatus 1, so it counts as already answered. f3 keeps the default of 0.
        seed("studyFiles", "[${studyFile("f4", "安全制度", type = 4, childType = 1, backStatus = 1, extra = ",\"fileUrl\":\"$uri\"")}," +
            "${studyFile("f3", "安全须知", type = 3, extra = ",\"fileUrl\":\"$uri\"")}]")
        val release = fromMine(R.id.llScxd)
        row(release.findViewById(R.id.rvDocumentRelease), 0).performClick()
        var reader: Intent? = null
        waitUntil("the reader") { reader = nextScreen(); reader != null }
        assertEquals(LearnDocumentDetailsActivity::class.java.name, reader!!.component!!.className)
        // The screen downloads the attachment to the cache, then the reader shows it
        val doc = open(LearnDocumentDetailsActivity::class.java, reader!!)
        val shown = doc.findViewById<android.widget.FrameLayout>(R.id.flLearnDocument)
        // The attachment view names the file by the last segment of its uri, followed by its size.
        // The body "%PDF-1.4 安全制度" is 21 bytes in UTF-8: 9 ASCII characters plus 4 Chinese
        // characters at 3 bytes each.
        waitUntil("the attachment shown") { viewWithText(shown, "${uri.substringAfterLast('/')}（21 字节）") != null }
        doc.findViewById<View>(R.id.tvLearnDocumentDownLoad).performClick()
        // The download button answers with the in-progress toast.
        assertEquals("正在下载附件中。。。。。", ShadowToast.getTextOfLatestToast())
        findRight(doc).performClick()
        // Because f4 already has feedback, 学习反馈 is refused with a toast instead of opening the
        // form.
        assertEquals("你已经提交过反馈~", ShadowToast.getTextOfLatestToast())

        // An attachment of 安全教育 not yet answered: 学习反馈 opens the feedback form
        row(fromMine(R.id.llAqpc).findViewById(R.id.rlSafetyEducation), 0).performClick()
        // f3 has backStatus 0, so the same button opens LearnFeedActivity.
        findRight(open(LearnDocumentDetailsActivity::class.java, nextScreen())).performClick()
        assertEquals(LearnFeedActivity::class.java.name, nextScreen()!!.component!!.className)
    }

    @Test
    fun questionnaireNeedsEveryAnswerThenSendsThem() {
        logInSchoolUser()
        // backType 4 makes the reader's right button lead to QuestionNaireActivity. There are two
        // questions, with two and three options.
        seed("studyFiles", "[${studyFile("f6", "安全问卷", backType = 4, extra = ""","questionAndAnswers":[
            {"question":"宿舍能否使用电热毯","option":["能","不能"]},{"question":"火警电话","option":["110","119","120"]}]""")}]")
        val party = fromMine(R.id.llXxts)
        val all = party.findViewById<ViewPager>(R.id.partyBuldingViewPager).getChildAt(0).findViewById<RecyclerView>(R.id.rlPartyBuilding)
        row(all, 0).performClick()
        var reader: Intent? = null
        waitUntil("the reader") { reader = nextScreen(); reader != null }
        findRight(open(ShowTextWebDetailActivity::class.java, reader)).performClick()
        val naire = openNext() as QuestionNaireActivity
        val questions = naire.findViewById<RecyclerView>(R.id.rlvQuestions)
        // Row 1 is the second question.
        assertEquals("火警电话", row(questions, 1).findViewById<TextView>(R.id.tvQuestionName).text.toString())
        val submit = naire.findViewById<View>(R.id.tvQuestionSubmit)
        // Submitted after a pull to refresh, before the questionnaire reloads
        pull(naire.findViewById(R.id.srlQuestions))
        submit.performClick()
        assertEquals("请先填写问卷！", ShadowToast.getTextOfLatestToast())
        // Answers are picked only once indexList is filled again after the pull.
        waitUntil("the questions reloaded") { naire.indexList.isNotEmpty() }
        // Picks the second option of the first question, 不能.
        row(row(questions, 0).findViewById(R.id.rlvAnswer), 1).findViewById<View>(R.id.llAnswer).performClick()
        submit.performClick()
        // Answers are checked per question, and the message names the first unanswered one.
        // Nothing has been sent yet.
        assertEquals("火警电话答案不能为空！", ShadowToast.getTextOfLatestToast())
        assertEquals(0, received("/api/safe/app/studyFile/feedback").size())
        // Picks the second option of the second question, 119.
        row(row(questions, 1).findViewById(R.id.rlvAnswer), 1).findViewById<View>(R.id.llAnswer).performClick()
        submit.performClick()
        waitUntil("the answers") { ShadowToast.getTextOfLatestToast() == "问卷已提交！" }
        val sent = received("/api/safe/app/studyFile/feedback").single().asJsonObject["json"].asJsonObject
        assertEquals("f6", sent["id"].asString)
        // Answers are sent in question order, each as a backDescription.
        assertEquals(listOf("不能", "119"), sent["questionAndAnswers"].asJsonArray.map { it.asJsonObject["backDescription"].asString })
    }

    @Test
    fun appFeedbackNeedsTextAndSendsOnlyThePhoto() {
        logInSchoolUser()
        // The Mine tab's feedback row opens FeedBackActivity.
        val feedback = fromMine(R.id.llMineFeedBack) as FeedBackActivity
        val send = findRight(feedback, "提交")
        send.performClick()
        assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast())
        // An empty text keeps the screen open.
        assertTrue(!feedback.isFinishing)
        // The photo is uploaded before any text is typed. Only the later submit needs the text.
        pickPhoto(feedback, feedback.findViewById(R.id.rvFeedBack))
        waitUntil("the photo upload") { ShadowToast.getTextOfLatestToast() == "图片上传成功！" }
        feedback.findViewById<EditText>(R.id.etFeedBack).setText("希望增加夜间巡查提醒")
        send.performClick()
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
        // One upload request in total: submitting sends the photo already uploaded without
        // uploading it again.
        assertEquals(1, received("/api/file/safe-school/image/upload.json").size())
    }
}
