/*
 * Walks registration from the login screen's register link. openRegister taps the link and takes
 * the started RegisterActivity, fill sets the four text fields, and smsCode reads the code issued
 * to a phone. The first test requests a code, registers with it, and expects the login screen with
 * the phone prefilled, followed by an automatic login. The second checks each field's toast in
 * order, confirms that no request leaves while a check fails, and confirms that a wrong code is
 * refused with no login after it.
 */
package com.lorrero.android.safecompus.ui.register

import android.view.View
import android.widget.EditText
import com.google.gson.JsonParser
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Register with a verification code from the login screen's register link: the code, the registration and its checks. */
@RunWith(RobolectricTestRunner::class)
class RegisterJobTest : JobTest() {
    private fun openRegister(): RegisterActivity {
        val login = open(LoginActivity::class.java)
        login.findViewById<View>(R.id.llGoRegister).performClick()
        return openNext() as RegisterActivity
    }

    /**
     * Every call overwrites all four fields, so each test step sets the whole form and not just
     * the field it changes.
     */
    private fun RegisterActivity.fill(phone: String, code: String, first: String, second: String) {
        findViewById<EditText>(R.id.etPhone).setText(phone)
        findViewById<EditText>(R.id.etMessageCode).setText(code)
        findViewById<EditText>(R.id.etFirstPassword).setText(first)
        findViewById<EditText>(R.id.etSecondPassword).setText(second)
    }

    /**
     * Reads result.code from the JSON that standIn returns for the phone; this is the code the
     * registration must match.
     */
    private fun smsCode(phone: String): String =
        JsonParser.parseString(standIn("/__standin/sms?phoneNumber=$phone")).asJsonObject["result"].asJsonObject["code"].asString

    @Test
    fun theCodeSentToThePhoneRegistersTheAccountAndLogsIn() {
        val register = openRegister()
        // Only the phone is needed to request a code, so the other fields stay empty.
        register.fill("13800000000", "", "", "")
        register.findViewById<View>(R.id.tvYzm).performClick()
        waitUntil("the code request") { received("/api/usercenter/client/sendRegistryCode").size() == 1 }
        val sent = received("/api/usercenter/client/sendRegistryCode")[0].asJsonObject["json"].asJsonObject
        assertEquals("13800000000", sent["phoneNumber"].asString)
        // The code request also names the project, which is fixed as safe-school.
        assertEquals("safe-school", sent["projectCode"].asString)

        register.fill("13800000000", smsCode("13800000000"), "abc12345", "abc12345")
        register.findViewById<View>(R.id.tvRegister).performClick()
        var next: android.content.Intent? = null
        // The elvis operator keeps the first intent found, so later polls can't overwrite it with
        // null.
        waitUntil("the login screen") { next = next ?: nextScreen(); next != null }
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
        // Opening the login screen with that intent shows the registered phone already in its
        // phone field.
        assertEquals("13800000000", open(LoginActivity::class.java, next).findViewById<EditText>(R.id.etPhone).text.toString())
        val registry = received("/api/usercenter/client/registry")[0].asJsonObject["json"].asJsonObject
        assertEquals("abc12345", registry["password"].asString)
        // The login happens only after the login screen opens, so it is awaited; the login request
        // then carries the new phone as its username.
        waitUntil("the new user logged in") { UserInfoStore.userInfo?.username == "13800000000" }
        assertEquals("13800000000", received("/api/safe/app/login")[0].asJsonObject["json"].asJsonObject["username"].asString)
    }

    @Test
    fun theChecksShowTheirMessagesAndAWrongCodeIsRefused() {
        val register = openRegister()
        fun tapAndToast(id: Int): String { register.findViewById<View>(id).performClick(); return ShadowToast.getTextOfLatestToast() }
        register.fill("", "", "", "")
        // The checks run on the tap itself, so the latest toast can be read right after the click.
        // An empty phone gives the account-empty string resource.
        assertEquals(register.getString(R.string.account_can_not_be_empty), tapAndToast(R.id.tvYzm))
        register.fill("138000", "", "", "")
        // 138000 is too short for a phone number, and both buttons check the phone first.
        assertEquals("请输入正确的手机号！", tapAndToast(R.id.tvYzm))
        assertEquals("请输入正确的手机号！", tapAndToast(R.id.tvRegister))
        register.fill("13800000001", "", "abc12345", "abc12345")
        assertEquals("验证码不能为空！", tapAndToast(R.id.tvRegister))
        register.fill("13800000001", "123456", "abc", "abc")
        assertEquals("请输入6-18位的密码！", tapAndToast(R.id.tvRegister))
        register.fill("13800000001", "123456", "abc12345", "abc12346")
        assertEquals("两次密码输入不一致！", tapAndToast(R.id.tvRegister))
        // None of the failing checks may reach the server: the code endpoint and the registration
        // endpoint both have zero requests.
        assertEquals(0, received("/api/usercenter/client/sendRegistryCode").size() + received("/api/usercenter/client/registry").size())

        register.findViewById<View>(R.id.tvYzm).performClick()
        waitUntil("the code request") { received("/api/usercenter/client/sendRegistryCode").size() == 1 }
        // Picks whichever of two fixed codes differs from the issued one, so the entered code is
        // wrong whatever was issued.
        val wrong = if (smsCode("13800000001") == "000000") "111111" else "000000"
        register.fill("13800000001", wrong, "abc12345", "abc12345")
        register.findViewById<View>(R.id.tvRegister).performClick()
        waitUntil("the refusal") { ShadowToast.showedToast("验证码错误") }
        // The sleep and idle give any login that might follow the refusal time to run, so the next
        // two asserts would catch it.
        Thread.sleep(300)
        idle()
        // no login follows a refused registration
        assertEquals(0, received("/api/safe/app/login").size())
        assertEquals(null, UserInfoStore.userInfo)
    }
}
