/*
 * Robolectric tests of the login screen against a seeded user and a single school node. Successful
 * tests go through the login helper and the school choice, then check the started screen, the user
 * saved in UserInfoStore, and the bodies of the node and token requests. Failing input is checked
 * through toasts and the absence of a next screen. A last test switches between login methods and
 * checks that the role toggle keeps its state.
 */
package com.lorrero.android.safecompus.ui.login

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Log in with account and password, choose the school, the token call; wrong password; empty fields. */
@RunWith(RobolectricTestRunner::class)
class LoginJobTest : JobTest() {
    @Before
    fun seedUser() {
        // The user is linked to node "n1" through nodeIds, and the fields of loginDto are what the
        // first test expects in UserInfoStore.
        seed("users", """[{"username":"zhangsan","password":"pw123456","nodeIds":["n1"],"loginDto":{"id":"u1","name":"张三",
            "username":"zhangsan","roleType":1,"schoolName":"第一中学","departmentName":"保卫处","centerPhoneNumber":"110"}}]""")
        // This node's origin and projectCode are the values expected in the node and token
        // requests.
        seed("nodes", """[{"id":"n1","name":"第一中学","logoUrl":"","origin":"o1","projectCode":"safe-school"}]""")
    }

    /**
     * All requests to a path as one text, so the checks use contains and do not depend on field
     * order.
     */
    private fun receivedText(path: String) = received(path).toString()

    @Test
    fun accountAndPasswordThenSchoolLogsInStoresTheUserAndOpensMain() {
        login("zhangsan", "pw123456")
        chooseSchool()
        var main: Intent? = null
        waitUntil("MainActivity") { main = nextScreen(); main != null }
        assertEquals(MainActivity::class.java.name, main?.component?.className)
        val user = UserInfoStore.userInfo
        assertEquals("u1", user?.id)
        assertEquals("张三", user?.name)
        // The saved token carries the "Bearer " prefix.
        assertTrue(user!!.token.startsWith("Bearer "))
        val nodes = receivedText("/api/authz/admin/data/root/nodes.json")
        // Each assertion passes the request text as its message, so a failure shows what was sent.
        assertTrue(nodes, nodes.contains("\"userName\":\"zhangsan\"") && nodes.contains("\"projectCode\":\"safe-school\""))
        val token = receivedText("/api/authz/oauth2/token.json")
        assertTrue(token, token.contains("\"grant_type\":\"password\"") && token.contains("\"routeNodeId\":\"n1\"") && token.contains("\"origin\":\"o1\""))
    }

    @Test
    fun wrongPasswordShowsTheStandInMessageAndDoesNotOpenMain() {
        // With a wrong password the school choice screen finishes and shows the error toast, and
        // no user is saved.
        login("zhangsan", "wrong")
        val choose = chooseSchool()
        waitUntil("the error toast") { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        assertTrue(choose.isFinishing)
        assertNull(nextScreen())
        assertNull(UserInfoStore.userInfo)
    }

    @Test
    fun emptyFieldsAndNoAgreementAreRefused() {
        // Each empty field gets its own message, and a missing agreement is refused too; none of
        // these opens a screen.
        login("", "pw123456")
        assertEquals(app.getString(R.string.account_can_not_be_empty), ShadowToast.getTextOfLatestToast())
        login("zhangsan", "")
        assertEquals(app.getString(R.string.password_can_not_be_empty), ShadowToast.getTextOfLatestToast())
        login("zhangsan", "pw123456", agree = false)
        assertEquals("请先同意服务条款和用户协议！", ShadowToast.getTextOfLatestToast())
        assertNull(nextScreen())
    }

    @Test
    fun switchingTheLoginMethodKeepsTheChosenRole() {
        // The first tap shows one label; after switching to the code login and back, a second tap
        // shows the other, which happens only if the switch kept the first tap's state.
        val login = open(LoginActivity::class.java)
        val role = login.findViewById<TextView>(R.id.tvSelectLoginRole)
        role.performClick()
        assertEquals("使用校级账号登录", role.text.toString())
        login.findViewById<View>(R.id.tvToMessageCode).performClick()
        login.findViewById<View>(R.id.tvToSerate).performClick()
        role.performClick()
        assertEquals("使用省级账号登录", role.text.toString())
    }
}
