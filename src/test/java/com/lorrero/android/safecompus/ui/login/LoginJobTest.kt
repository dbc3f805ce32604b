package com.lorrero.android.safecompus.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.selectchooseschool.SelectChooseSchoolActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendStandIn
import java.time.Duration

/** J02: log in with account and password, choose the school, the token call; wrong password; empty fields. */
@RunWith(RobolectricTestRunner::class)
class LoginJobTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val http = OkHttpClient()
    private val controllers = ArrayList<ActivityController<out Activity>>()

    private fun standIn(path: String, body: String? = null): String {
        val request = Request.Builder().url("http://gateway.example$path")
        if (body != null) request.post(body.toRequestBody("application/json".toMediaType()))
        return http.newCall(request.build()).execute().use { it.body!!.string() }
    }

    @Before
    fun seed() {
        BackendStandIn.ensureStarted()
        standIn("/__standin/reset", "{}")
        standIn("/__standin/seed", """{"collection":"users","records":[{"username":"zhangsan","password":"pw123456",
            "nodeIds":["n1"],"loginDto":{"id":"u1","name":"张三","username":"zhangsan","roleType":1,
            "schoolName":"第一中学","departmentName":"保卫处","centerPhoneNumber":"110","departmentTag":"","emergencyPermission":"0"}}]}""")
        standIn("/__standin/seed", """{"collection":"nodes","records":[{"id":"n1","name":"第一中学","logoUrl":"","origin":"o1","projectCode":"safe-school"}]}""")
    }

    @After
    fun closeScreens() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun <T : Activity> build(c: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(c, intent).also { controllers.add(it) }.setup().get()

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(50)
        }
    }

    private fun login(account: String, password: String, agree: Boolean = true): LoginActivity {
        val login = build(LoginActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<EditText>(R.id.etPhone).setText(account)
        login.findViewById<EditText>(R.id.etSecrate).setText(password)
        login.findViewById<CheckBox>(R.id.cbLogin).isChecked = agree
        login.findViewById<View>(R.id.tvLogin).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return login
    }

    /** Opens the school list from the started intent and taps the first row once the nodes are there. */
    private fun chooseSchool(): SelectChooseSchoolActivity {
        val started = nextScreen()
        assertEquals(SelectChooseSchoolActivity::class.java.name, started?.component?.className)
        val choose = build(SelectChooseSchoolActivity::class.java, started)
        val rv = choose.findViewById<RecyclerView>(R.id.rvSelectSchool)
        waitUntil("the school list") { (rv.adapter?.itemCount ?: 0) > 0 }
        var row = rv.findViewHolderForAdapterPosition(0)
        if (row == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            row = rv.findViewHolderForAdapterPosition(0)
        }
        assertNotNull("the school row is shown: lm=${rv.layoutManager} ${rv.width}x${rv.height} children=${rv.childCount} items=${rv.adapter?.itemCount} shown=${rv.isShown} attached=${rv.isAttachedToWindow}", row)
        row!!.itemView.performClick()
        return choose
    }

    /** The next screen started, leaving out the system's permission requests (PermissionX on LoginActivity). */
    private fun nextScreen(): Intent? {
        var next = shadowOf(app).nextStartedActivity
        while (next?.action == "android.content.pm.action.REQUEST_PERMISSIONS") next = shadowOf(app).nextStartedActivity
        return next
    }

    private fun received(path: String) = standIn("/__standin/received?path=$path")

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
        assertTrue(user!!.token.startsWith("Bearer "))
        val nodes = received("/api/authz/admin/data/root/nodes.json")
        assertTrue(nodes, nodes.contains("\"userName\":\"zhangsan\"") && nodes.contains("\"projectCode\":\"safe-school\""))
        val token = received("/api/authz/oauth2/token.json")
        assertTrue(token, token.contains("\"grant_type\":\"password\"") && token.contains("\"routeNodeId\":\"n1\"") && token.contains("\"origin\":\"o1\""))
    }

    @Test
    fun wrongPasswordShowsTheStandInMessageAndDoesNotOpenMain() {
        login("zhangsan", "wrong")
        val choose = chooseSchool()
        waitUntil("the error toast") { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        assertTrue(choose.isFinishing)
        assertNull(nextScreen())
        assertNull(UserInfoStore.userInfo)
    }

    @Test
    fun emptyFieldsAndNoAgreementAreRefused() {
        login("", "pw123456")
        assertEquals(app.getString(R.string.account_can_not_be_empty), ShadowToast.getTextOfLatestToast())
        login("zhangsan", "")
        assertEquals(app.getString(R.string.password_can_not_be_empty), ShadowToast.getTextOfLatestToast())
        login("zhangsan", "pw123456", agree = false)
        assertEquals("请先同意服务条款和用户协议！", ShadowToast.getTextOfLatestToast())
        assertNull(nextScreen())
    }
}
