/*
 * Tests approvals for a platform user. The first test submits an approval from the home menu's
 * 审批提交 and checks each refused submit's message. It then checks the addLeave body, which holds an
 * activityApprovalDto. Next it opens 我的流转 from the Mine tab: the new item comes first among 21
 * submissions loaded over two pages, and nothing of the user's own is waiting to be handled. The
 * second test seeds three approvals, two still undecided. It opens one's details, agrees to the
 * leave and refuses the activity, each of which leaves the pending list, and then sees both
 * results in the submitted list.
 */
package com.lorrero.android.safecompus.ui.zxx.myactivities

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.zxx.myactivities.approvaldetails.ApprovalDetailsActivity
import com.lorrero.android.safecompus.ui.zxx.submitapproval.SubmitApprovalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** An approval submitted from the home menu, and the items to handle in 我的流转 (Mine tab): details, agree, refuse. */
@RunWith(RobolectricTestRunner::class)
class ApprovalJobTest : JobTest() {
    private val submitApproval = "611630b6a028b00025b805ff"
    private val circulation = "61319a45b9a4e97b4a4324bc"

    /** 我的流转, opened from the Mine tab. */
    private fun myCirculation(main: MainActivity): MyCirculationActivity {
        // tab4 is the Mine tab. The idle lets the tab show before its 我的流转 row is clicked.
        main.findViewById<View>(R.id.tab4).performClick()
        idle()
        main.findViewById<View>(R.id.llMineHistoricalTwist).performClick()
        return openNext() as MyCirculationActivity
    }

    /**
     * Reads the adapter's data list, which holds the loaded items whether or not their rows are on
     * screen.
     */
    private fun items(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
    /**
     * Clicks a text in the newest dialog, such as a choice or a confirm button.
     */
    private fun dialogClick(text: String) = viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, text)!!.performClick()

    @Test
    fun anApprovalIsCheckedSubmittedAndShownAsMine() {
        val main = platformHome(submitApproval, circulation)
        // Twenty older approvals of mine: with the new one, two pages of 20
        seed("approvals", (1..20).joinToString(",", "[", "]") {
            """{"id":"old$it","type":"2","kind":"1","activityName":"旧审批$it","creatorId":"p1","createTime":"2020-01-${"%02d".format(it)} 08:00:00"}""" })
        val form = openFromHomeMenu(main, "审批提交") as SubmitApprovalActivity
        val submit = form.findViewById<View>(R.id.tvApprovalSubmit)
        // Each refused submit names the next missing field: type, title, details, then attachment.
        clickAndSee(submit, "请先选择审批的类型！")
        form.findViewById<View>(R.id.llSelectType).performClick()
        idle()
        dialogClick("户外活动")
        assertEquals("户外活动", form.findViewById<TextView>(R.id.tvSelectType).text.toString())
        clickAndSee(submit, "审批内容不能为空！")
        form.findViewById<EditText>(R.id.etApprovalTitle).setText("春游")
        clickAndSee(submit, "审批的详情不能为空！")
        form.findViewById<EditText>(R.id.etApprovalContent).setText("四月去植物园")
        clickAndSee(submit, "请先上传附件！")
        // An approval is also sent through addLeave, so no request may reach it before the form is
        // complete.
        assertEquals(0, received("/api/safe/app/attend/addLeave").size())

        row(form.findViewById(R.id.rvAddUploadFj), 0).performClick()
        idle()
        dialogClick("相册")
        // The gallery choice starts a picker, which is answered with plan.png.
        answerPhotoPicker(form, nextScreen()!!, "plan.png")
        clickAfterGuard(submit)
        waitUntil("the approval submitted") { ShadowToast.getTextOfLatestToast() == "提交成功！" }
        assertTrue(form.isFinishing)
        val sent = received("/api/safe/app/attend/addLeave")[0].asJsonObject["json"].asJsonObject["activityApprovalDto"].asJsonObject
        // activityKind 2 comes from 户外活动.
        assertEquals(listOf("春游", "四月去植物园", "2"), listOf("activityName", "remarks", "activityKind").map { sent[it].asString })
        assertTrue(sent["enclosureUrl"].toString(), sent["enclosureUrl"].asJsonArray[0].asString.startsWith("http://files.example/standin/files/"))

        // My submission is pending; the list to handle lacks one's own
        val lists = myCirculation(main)
        val mine = lists.findViewById<RecyclerView>(R.id.rvSubmitData)
        // Switching the pager to page 1 shows the submitted list.
        lists.findViewById<ViewPager>(R.id.sendEmergencyNewsViewPager).currentItem = 1
        // Page 1, then page 2 at the end of the list: each item once
        waitUntil("my submissions") { items(mine).size >= 20 }
        // Only scrolling to the end loads page 2, which holds the 21st item.
        scrollToEnd(mine)
        waitUntil("my older submission") { items(mine).size >= 21 }
        idle()
        // After the idle, exactly 21 means page 2 repeated nothing from page 1 and no extra page
        // was added.
        assertEquals(21, items(mine).size)
        // Scrolling back to the top lays out row 0, which is the new approval.
        mine.scrollToPosition(0)
        val row = row(mine, 0)
        assertEquals(listOf("李四提交的审批", "申请内容：春游", "审批详情：四月去植物园"),
            listOf(R.id.tvSubmitCreateTitle, R.id.tvApprovalAndBookTitle, R.id.tvApprovalAndBookContent).map { text(row, it) })
        // The new approval is still undecided, so its pending mark shows.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tvDailDeal).visibility)
        // The pending list is checked only after findAllProcessed was requested, so an empty list
        // means no item of the user's own is in it, not that nothing has loaded yet.
        waitUntil("the items to handle read") { received("/api/safe/app/attend/findAllProcessed").size() > 0 }
        idle()
        assertEquals(0, items(lists.findViewById(R.id.rvPanding)).size)
    }

    @Test
    fun itemsToHandleShowTheirDetailsAndLeaveTheListOnceDecided() {
        // a3 has allApprovalStatus 1 and is already decided, so only a1 and a2 are pending.
        seed("approvals", """[{"id":"a1","type":"1","kind":"1","leaveKind":"1","applicantName":"王小明","creatorId":"t9","creatorName":"王老师",
            "startTime":"2026-12-15 08:00:00","endTime":"2026-12-15 17:00:00","remarks":"发烧","createTime":"2026-12-14 08:00:00"},
            {"id":"a2","type":"2","kind":"1","activityName":"秋游","remarks":"去公园","activityKind":"2","applicantName":"王老师","creatorId":"t9",
            "creatorName":"王老师","createTime":"2026-12-13 08:00:00","enclosureUrl":["http://files.example/standin/files/p.png"]},
            {"id":"a3","type":"2","kind":"1","activityName":"已处理","creatorId":"t9","createTime":"2026-12-12 08:00:00","allApprovalStatus":"1"}]""")
        val main = platformHome(circulation)
        val lists = myCirculation(main)
        val pending = lists.findViewById<RecyclerView>(R.id.rvPanding)
        waitUntil("the items to handle") { items(pending).size == 2 }
        // a1 is a student leave: its title marks the applicant as 学生, and leaveKind 1 shows as 事假.
        assertEquals("王小明(学生)提交的请假", text(row(pending, 0), R.id.tvPendingTitle))
        assertEquals("请假的类型：事假", text(row(pending, 0), R.id.tvLeaveType))
        assertEquals("王老师提交的审批", text(row(pending, 1), R.id.tvPendingTitle))

        // The top of the row opens the details with name and remarks.
        row(pending, 1).findViewById<View>(R.id.top1).performClick()
        val details = openNext() as ApprovalDetailsActivity
        assertEquals(listOf("秋游", "去公园"), listOf(R.id.tvApplyName, R.id.tvApplyDetails).map { details.findViewById<TextView>(it).text.toString() })
        // The attachment block shows because a2 has an enclosureUrl.
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.llDetailsFj).visibility)

        row(pending, 0).findViewById<View>(R.id.tvTongyi).performClick()
        waitUntil("the leave agreed") { items(pending).size == 1 }
        val agreed = received("/api/safe/app/attend/approveProcessed")[0].asJsonObject["json"].asJsonObject
        // Agreeing to a leave calls approveProcessed with allApprovalStatus 1 and the leave's
        // type, kind and id.
        assertEquals(listOf("1", "1", "1", "a1"), listOf("type", "allApprovalStatus", "kind", "id").map { agreed[it].asString })
        // Once a1 is gone, row 0 is a2.
        row(pending, 0).findViewById<View>(R.id.tvJujue).performClick()
        waitUntil("the approval refused") { items(pending).isEmpty() }
        val refused = received("/api/safe/app/attend/approveActive")[0].asJsonObject["json"].asJsonObject
        // Refusing an activity calls approveActive with approvalStatus 2.
        assertEquals(listOf("a2", "2"), listOf("id", "approvalStatus").map { refused[it].asString })

        // 我的流转 again: both handled items show their results
        val mine = myCirculation(main).findViewById<RecyclerView>(R.id.rvSubmitData)
        // The two decided items come back in the submitted list.
        waitUntil("the items decided") { items(mine).size == 2 }
        // Row 0 (a1) shows as agreed, and row 1 (a2) shows as refused.
        assertEquals(View.VISIBLE, row(mine, 0).findViewById<View>(R.id.tvHasAccess).visibility)
        assertEquals(View.VISIBLE, row(mine, 1).findViewById<View>(R.id.tvNoApproval).visibility)
    }
}
