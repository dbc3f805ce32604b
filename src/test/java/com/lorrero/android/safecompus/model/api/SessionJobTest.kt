/*
 * Checks session handling of network calls through the news tab of MainActivity. In the first test
 * the seeded token is expired: opening the tab must cause exactly one refresh-token grant, and the
 * notice page request must be replayed with the new access token. In the second test the stored
 * user carries a token the backend does not know: the user must be cleared, a login-expired toast
 * shown and LoginActivity started. Both tests trigger the request through newsTab, which selects
 * the third bottom tab and drains the looper.
 */
package com.lorrero.android.safecompus.model.api

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.google.gson.Gson
import com.lorrero.android.safecompus.model.bean.TokenInforBean
import com.lorrero.android.safecompus.model.bean.UserInfo
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.model.store.UserTokenInforStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Keeping the session: an expired token is refreshed and the request replayed; a refused session sends the user to login. */
@RunWith(RobolectricTestRunner::class)
class SessionJobTest : JobTest() {
    /**
     * One notice. The first test expects its title, 开学通知, to appear in row 1 of the news list.
     */
    private val notice = """[{"id":"n1","type":4,"title":"开学通知","content":"<p>九月一日开学</p>","publishTime":"2026-12-01 08:00:00",
        "publishTimeStamp":1,"createTime":"2026-12-01 08:00:00","createTimeStamp":1,"readStatus":0,"finish":0,"status":1}]"""

    private fun newsTab(): MainActivity {
        val main = open(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab3
        idle()
        return main
    }

    @Test
    fun anExpiredTokenIsRefreshedWithTheRefreshTokenAndTheRequestReplayedOnce() {
        logInPlatformUser()
        // The backend holds this token pair marked as expired. The client store is then given the
        // same pair, so the first notice request goes out with the old token.
        seed("tokens", """[{"access_token":"Bearer old","refresh_token":"r-old","username":"lisi","expired":true}]""")
        UserTokenInforStore.userTokenInfor = TokenInforBean("Bearer old", 7200, "r-old")
        seed("notices", notice)
        val main = newsTab()
        val row = row(main.findViewById<RecyclerView>(R.id.rvNews), 1)
        assertEquals("开学通知", row.findViewById<TextView>(R.id.tvNewsTime).text.toString())

        // single throws if there is no refresh_token grant among the token requests, or if there
        // is more than one.
        val refresh = received("/api/authz/oauth2/token.json").map { it.asJsonObject["params"].asJsonObject }
            .single { it["grant_type"].asString == "refresh_token" }
        assertEquals("r-old", refresh["refresh_token"].asString)
        val fresh = UserTokenInforStore.userTokenInfor!!.access_token
        assertNotEquals("Bearer old", fresh)
        val pages = received("/api/safe/app/notice/page").map { it.asJsonObject["headers"].asJsonObject["authorization"].asString }
        // The order matters: the first page request carried the old token and failed, and the
        // replay carried the new one, so exactly two page requests are expected.
        assertEquals(listOf("Bearer old", fresh), pages)
    }

    @Test
    fun aSessionTheBackendNoLongerKnowsClearsTheUserAndOpensLogin() {
        // Takes the logged-in user as JSON and replaces its token with one the backend has no
        // record of, then stores that copy as the current user.
        val stale = Gson().toJsonTree(logInSchoolUser()).asJsonObject.apply { addProperty("token", "Bearer gone") }
        UserInfoStore.userInfo = Gson().fromJson(stale, UserInfo::class.java)
        newsTab()
        var login = false
        // login latches to true once any started screen is LoginActivity, so a later launch cannot
        // make the wait false again.
        waitUntil("the login screen") { login = login || nextScreen()?.component?.className == LoginActivity::class.java.name; login }
        assertNull(UserInfoStore.userInfo)
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast())
    }
}
