package com.lorrero.android.safecompus

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.lorrero.android.safecompus.model.bean.UserInfo
import com.lorrero.android.safecompus.model.store.UserInfoStore
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.backend.BackendStandIn
import java.io.File
import java.time.Duration
import java.util.Base64

/** What the job tests share: the backend stand-in, the screens they open and close, a logged-in user. */
abstract class JobTest {
    protected val app get() = RuntimeEnvironment.getApplication() as App
    private val http = OkHttpClient()
    private val controllers = ArrayList<ActivityController<out Activity>>()

    private fun call(path: String, body: RequestBody?): String {
        val request = Request.Builder().url("http://gateway.example$path")
        if (body != null) request.post(body)
        return http.newCall(request.build()).execute().use { it.body!!.string() }
    }

    protected fun standIn(path: String, body: String? = null) = call(path, body?.toRequestBody("application/json".toMediaType()))

    /** Puts records (a JSON array) into a collection of the stand-in's store. */
    protected fun seed(collection: String, records: String) {
        standIn("/__standin/seed", """{"collection":"$collection","records":$records}""")
    }

    /** The requests that reached the stand-in at this path, oldest first. */
    protected fun received(path: String): JsonArray = JsonParser.parseString(standIn("/__standin/received?path=$path")).asJsonArray

    @Before
    fun resetStandIn() {
        // Bugly's crash handler (App.onCreate) ends the JVM on an uncaught exception in another thread: print it instead.
        Thread.setDefaultUncaughtExceptionHandler(null)
        // PictureSelector ignores a gallery opened within 800 ms of the last one (a static of its DoubleUtils), across tests too.
        com.luck.picture.lib.tools.DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        BackendStandIn.ensureStarted()
        standIn("/__standin/reset", "{}")
    }

    @After
    fun closeScreens() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    protected fun <T : Activity> open(c: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(c, intent).also { controllers.add(it) }.setup().get()

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    protected fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(50)
        }
    }

    /** The next screen started, leaving out the system's permission requests. */
    protected fun nextScreen(): Intent? {
        var next = shadowOf(app).nextStartedActivity
        while (next?.action == "android.content.pm.action.REQUEST_PERMISSIONS") next = shadowOf(app).nextStartedActivity
        return next
    }

    /** Opens the screen that the app started last (through its own intent and extras). */
    protected fun openNext(): Activity {
        val intent = nextScreen()
        assertNotNull("a screen was started", intent)
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent!!.component!!.className) as Class<Activity>, intent)
    }

    /** Answers the photo picker's [asked] intent with [photo], by default a small PNG named [name] in the cache dir. */
    protected fun answerPhotoPicker(screen: Activity, asked: Intent, name: String = "photo.png", photo: File? = null) {
        val png = photo ?: File(app.cacheDir, name).apply {
            writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="))
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = png.path; mimeType = "image/png" })))
    }

    /** The row at [position] of a list, laid out first when the list has not been drawn. */
    protected fun row(list: RecyclerView, position: Int): View {
        waitUntil("row $position of the list") { (list.adapter?.itemCount ?: 0) > position }
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Scrolls [list] to its last row (a paged list's load-more footer), as a user does to load the next page. */
    protected fun scrollToEnd(list: RecyclerView) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        row(list, list.adapter!!.itemCount - 1)
    }

    /**
     * A school user as the login leaves it (SelectChooseSchoolViewModel.toLogin): the stand-in's user and
     * school, the token call, and the loginDto with its token in UserInfoStore. [loginDto] adds or replaces fields.
     */
    protected fun logInSchoolUser(loginDto: String = "{}"): UserInfo {
        val dto = JsonParser.parseString("""{"id":"u1","name":"张三","username":"zhangsan","roleType":1,"schoolName":"第一中学",
            "departmentName":"保卫处","centerPhoneNumber":"110","departmentTag":"","emergencyPermission":"0"}""").asJsonObject
        JsonParser.parseString(loginDto).asJsonObject.entrySet().forEach { dto.add(it.key, it.value) }
        seed("users", """[{"username":"zhangsan","password":"pw123456","nodeIds":["n1"],"loginDto":$dto}]""")
        seed("nodes", """[{"id":"n1","name":"第一中学","logoUrl":"","origin":"o1","projectCode":"safe-school"}]""")
        val form = FormBody.Builder().add("grant_type", "password").add("username", "zhangsan").add("password", "pw123456")
            .add("routeNodeId", "n1").build()
        val result = JsonParser.parseString(call("/api/authz/oauth2/token.json", form)).asJsonObject["result"] as JsonObject
        return Gson().fromJson(result["loginDto"], UserInfo::class.java).also { UserInfoStore.userInfo = it }
    }
    /**
     * A province user as the login leaves it: the role 省级 (SP user_roles = 1), the school user's login, and the
     * organization picked in SelectChooseSchoolActivity kept in UserOrganizationStore.
     */
    protected fun logInProvinceUser(loginDto: String = "{}"): UserInfo {
        com.lorrero.android.safecompus.common.core.putSpValue("user_roles", app, "user_roles", 1)
        return logInSchoolUser(loginDto).also {
            com.lorrero.android.safecompus.model.store.UserOrganizationStore.userOrganization =
                com.lorrero.android.safecompus.model.bean.SelectSchoolsBean("n1", "", "第一中学", "o1")
        }
    }

    /**
     * A platform (中小学平台) user as SelectChooseSchoolViewModel leaves it: the token call answers an
     * oauthTokenResponse (UserTokenInforStore), context.json the user (UserMiddleAndShortSchoolPlatformStore),
     * and the school picked is in UserSchoolStore; no UserInfo.
     */
    protected fun logInPlatformUser(): com.lorrero.android.safecompus.model.bean.TokenInforBean {
        seed("users", """[{"username":"lisi","password":"pw123456","nodeIds":["n2"],"context":{"userId":"p1","userName":"李四",
            "account":"lisi","schoolId":"n2","schoolName":"第二小学","authorities":[],"dataPoints":[],"isLeader":false}}]""")
        seed("nodes", """[{"id":"n2","name":"第二小学","logoUrl":"","origin":"o2","projectCode":"safe-school"}]""")
        val form = FormBody.Builder().add("grant_type", "password").add("username", "lisi").add("password", "pw123456")
            .add("routeNodeId", "n2").build()
        val result = JsonParser.parseString(call("/api/authz/oauth2/token.json", form)).asJsonObject["result"] as JsonObject
        val token = Gson().fromJson(result["oauthTokenResponse"], com.lorrero.android.safecompus.model.bean.TokenInforBean::class.java)
        com.lorrero.android.safecompus.model.store.UserTokenInforStore.userTokenInfor = token
        val request = Request.Builder().url("http://gateway.example/api/authz/admin/user/context.json")
            .header("Authorization", token.access_token).build()
        val context = http.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject["result"] }
        com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore.userMiddleAndShortSchoolPlatformInfor =
            Gson().fromJson(context, com.lorrero.android.safecompus.model.bean.MiddleAndShortSchoolPlatformBean::class.java)
        com.lorrero.android.safecompus.model.store.UserSchoolStore.userSchool =
            com.lorrero.android.safecompus.model.bean.SelectSchoolsBean("n2", "", "第二小学", "o2")
        return token
    }

    /** The first view under [root] (a screen's or a dialog's decor view) that shows exactly [text]. */
    protected fun viewWithText(root: View, text: String): View? = when {
        root is android.widget.TextView && root.text.toString() == text -> root
        root is android.view.ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { viewWithText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Clicks [view] once its clickWithTrigger guard (600 ms) has passed. */
    protected fun clickAfterGuard(view: View) {
        Thread.sleep(650)
        view.performClick()
    }

    /** [clickAfterGuard], then checks the toast it shows. */
    protected fun clickAndSee(view: View, message: String) {
        clickAfterGuard(view)
        assertEquals(message, org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    /** Types [account] and [password] on the login screen, [agree]s or not, and taps 登录. */
    protected fun login(account: String, password: String, agree: Boolean = true): com.lorrero.android.safecompus.ui.login.LoginActivity {
        val login = open(com.lorrero.android.safecompus.ui.login.LoginActivity::class.java)
        idle()
        login.findViewById<EditText>(R.id.etPhone).setText(account)
        login.findViewById<EditText>(R.id.etSecrate).setText(password)
        login.findViewById<CheckBox>(R.id.cbLogin).isChecked = agree
        login.findViewById<View>(R.id.tvLogin).performClick()
        idle()
        return login
    }

    /** Opens the school list from the started intent and taps the first row once the nodes are there. */
    protected fun chooseSchool(): com.lorrero.android.safecompus.ui.selectchooseschool.SelectChooseSchoolActivity {
        val choose = openNext() as com.lorrero.android.safecompus.ui.selectchooseschool.SelectChooseSchoolActivity
        row(choose.findViewById<RecyclerView>(R.id.rvSelectSchool), 0).performClick()
        return choose
    }

    /** The home screen of a platform user whose authorities are [authorities] (they pick the home menu's entries and Mine's rows). */
    protected fun platformHome(vararg authorities: String): com.lorrero.android.safecompus.ui.main.MainActivity {
        logInPlatformUser()
        com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore.userMiddleAndShortSchoolPlatformInfor =
            com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore.userMiddleAndShortSchoolPlatformInfor!!
                .apply { this.authorities = authorities.toList() }
        val main = open(com.lorrero.android.safecompus.ui.main.MainActivity::class.java)
        idle()
        while (nextScreen() != null) Unit
        return main
    }

    /** Taps [entry] in the home screen's menu (ZxxButMenuDiolog) and opens the screen it starts. */
    protected fun openFromHomeMenu(main: Activity, entry: String): Activity {
        main.findViewById<View>(R.id.ivZxxMore).performClick()
        idle()
        val item = viewWithText(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView, entry)!!
        generateSequence(item) { it.parent as? View }.first { it.id == R.id.llOuterBotZxxMenu }.performClick()
        return openNext()
    }
}
