package com.lorrero.android.safecompus.ui.zxx.myactivities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.ui.learndocumentdetails.LearnDocumentDetailsActivity
import com.lorrero.android.safecompus.ui.zxx.chooseclass.ChooseClassActivity
import com.lorrero.android.safecompus.ui.zxx.myactivities.signsafetyletter.SignSafetyLetterActivity
import com.lorrero.android.safecompus.ui.zxx.myactivities.signsafetyletter.StudentSigningDetailsActivity
import com.lorrero.android.safecompus.ui.zxx.myactivities.signsafetyworkletter.SignSafetyWorkLetterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The letters to sign in 我的流转's pending list (Mine tab): the class's student agreements, the teacher's responsibility letter. */
@RunWith(RobolectricTestRunner::class)
class SafetyLetterJobTest : JobTest() {
    private fun pendingItem(id: String, type: String, title: String, files: String = "[]") =
        """{"id":"$id","type":"$type","title":"$title","content":"$title 的说明","creatorId":"admin","creatorName":"校长",
           "createTime":"2026-12-1${id.last()} 08:00:00","files":$files}"""

    /** Mine tab → 我的流转 (shown with the circulation authority): its pending list. */
    private fun pendingList(): RecyclerView {
        val main = platformHome("61319a45b9a4e97b4a4324bc")
        main.findViewById<View>(R.id.tab4).performClick()
        idle()
        main.findViewById<View>(R.id.llMineHistoricalTwist).performClick()
        return openNext().findViewById(R.id.rvPanding)
    }

    /** Answers the photo picker that [screen] opened with a small PNG. */
    private fun pickPhoto(screen: Activity, name: String) {
        answerPhotoPicker(screen, shadowOf(screen).nextStartedActivityForResult.intent, name)
        idle()
    }

    @Test
    fun studentsAgreementPhotoIsSentAndTheStudentShowsSigned() {
        seed("approvals", "[${pendingItem("a3", "3", "学生安全承诺书")}]")
        seed("classes", """[{"id":"c1","className":"一班","gradeId":"g1","gradeName":"一年级"}]""")
        seed("students", """[{"id":"s1","name":"王小明","classId":"c1"},{"id":"s2","name":"李小红","classId":"c1"},{"id":"s3","name":"赵强","classId":"c2"}]""")
        val item = row(pendingList(), 0)
        assertEquals("签订文件：学生安全承诺书", item.findViewById<TextView>(R.id.tvApprovalAndBookTitle).text.toString())
        item.findViewById<View>(R.id.top).performClick()
        val choose = openNext() as ChooseClassActivity
        assertEquals("xsaqzrs", choose.intent.getStringExtra(ChooseClassActivity.CHOOSECLASSTYPE))
        row(choose.findViewById(R.id.rvChooseClass), 0).findViewById<View>(R.id.llOuterClass).performClick()

        val letters = openNext() as SignSafetyLetterActivity
        assertEquals("一年级级一班", letters.findViewById<TextView>(R.id.tvClassName).text.toString())
        val students = letters.findViewById<RecyclerView>(R.id.rvSignStudentSaftyLetter)
        waitUntil("the class's students") { students.adapter?.itemCount == 2 }
        val first = row(students, 0)
        assertEquals("王小明", first.findViewById<TextView>(R.id.tvSingleStudentName).text.toString())
        assertEquals(View.GONE, first.findViewById<View>(R.id.tvIsSubmit).visibility)
        first.findViewById<View>(R.id.llMyActivitySignStuLetter).performClick()

        val details = openNext() as StudentSigningDetailsActivity
        val submit = details.findViewById<View>(R.id.tvSureSubmit)
        submit.performClick()
        assertEquals("请先选择图片！", ShadowToast.getTextOfLatestToast())
        assertEquals(0, received("/api/safe/app/safetyAgreement/open/edit").size())
        row(details.findViewById(R.id.rvUploadStudentSignDetails), 0).performClick()
        pickPhoto(details, "sign_1.png")
        clickAfterGuard(submit)
        waitUntil("the agreement sent") { details.isFinishing }
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast())
        val sent = received("/api/safe/app/safetyAgreement/open/edit")[0].asJsonObject["json"].asJsonObject
        assertEquals("s1", sent["userId"].asString)
        val file = sent["files"].asJsonArray.single().asJsonObject
        assertEquals("sign1.png", file["fileName"].asString)
        assertTrue(file["fileUrl"].asString.contains("/standin/files/"))

        // Back in the class list: 王小明 has signed
        val again = open(SignSafetyLetterActivity::class.java, letters.intent).findViewById<RecyclerView>(R.id.rvSignStudentSaftyLetter)
        waitUntil("the students again") { again.adapter?.itemCount == 2 }
        assertEquals(listOf(View.VISIBLE, View.GONE), (0..1).map { row(again, it).findViewById<View>(R.id.tvIsSubmit).visibility })
    }

    @Test
    fun responsibilityLetterIsReadConfirmedAndSignedThenLeavesThePendingList() {
        seed("approvals", """[${pendingItem("a4", "4", "安全工作责任书",
            """[{"fileName":"责任书.pdf","fileUrl":"http://files.example/standin/files/duty.pdf"}]""")},${pendingItem("a5", "3", "学生安全承诺书")}]""")
        val pending = pendingList()
        waitUntil("the pending letters") { pending.adapter?.itemCount == 2 }
        row(pending, 1).findViewById<View>(R.id.top).performClick()
        val letter = openNext() as SignSafetyWorkLetterActivity
        assertEquals("安全工作责任书", letter.findViewById<TextView>(R.id.tvSignTitle).text.toString())
        assertEquals("安全工作责任书 的说明", letter.findViewById<TextView>(R.id.tvSignDetials).text.toString())
        row(letter.findViewById(R.id.rvSignSafetyFile), 0).findViewById<View>(R.id.llTeacherSignLetter).performClick()
        val reader = nextScreen()!!
        assertEquals(LearnDocumentDetailsActivity::class.java.name, reader.component!!.className)
        assertEquals(listOf("http://files.example/standin/files/duty.pdf", "责任书.pdf"),
            listOf(reader.getStringExtra("message_notice_url"), reader.getStringExtra("web_name")))

        // Reading not confirmed, no attachment: a tip for each, nothing sent
        val submit = letter.findViewById<View>(R.id.tvSureSubmit)
        submit.performClick()
        assertEquals("请确认是否认真阅读并审阅文件！", ShadowToast.getTextOfLatestToast())
        letter.findViewById<CheckBox>(R.id.cbLogin).isChecked = true
        clickAndSee(submit, "请先上传附件！")
        assertEquals(0, received("/api/safe/middle/school/safetyResponsibility/edit").size())

        row(letter.findViewById(R.id.rvSignSafetyWorkLetter), 0).performClick()
        viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "相册")!!.performClick()
        pickPhoto(letter, "duty_signed.png")
        clickAfterGuard(submit)
        waitUntil("the letter signed") { letter.isFinishing }
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast())
        val sent = received("/api/safe/middle/school/safetyResponsibility/edit")[0].asJsonObject["json"].asJsonObject
        assertEquals("p1", sent["userId"].asString)
        assertTrue(sent["files"].asJsonArray.single().asJsonObject["fileUrl"].asString.endsWith("duty_signed.png"))

        // Only the student safety pledge is left to handle
        val after = open(MyCirculationActivity::class.java).findViewById<RecyclerView>(R.id.rvPanding)
        waitUntil("the pending list again") { after.adapter?.itemCount == 1 }
        assertEquals("签订文件：学生安全承诺书", row(after, 0).findViewById<TextView>(R.id.tvApprovalAndBookTitle).text.toString())
    }
}
