/*
 * Checks how SplashActivity routes at start. startSplash builds and resumes a new splash, then
 * runs the main looper for one second so work posted within that time runs. next reads the
 * activity the splash started. The second test sets stored values one at a time and restarts the
 * splash after each, so each route depends on every value set before it.
 */
package com.lorrero.android.safecompus.ui.splash

import android.os.Looper
import android.widget.TextView
import com.google.gson.Gson
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue
import com.lorrero.android.safecompus.model.bean.UserInfo
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.main.ProvincialLevelActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The start — the privacy popup on the first start, then the routing by the stored flags, user and role. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * The running App, used as the context for the shared preferences and to read the started
     * activities.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    private fun startSplash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        return splash
    }

    /**
     * Returns and consumes the next started activity's class name, or null when none was started.
     */
    private fun next() = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun firstStartShowsThePrivacyPopupAndAgreeingStoresTheFlagAndStartsSplashAgain() {
        val splash = startSplash()
        // With key_welcome unset (it defaults to 0), the splash only shows the popup.
        assertNull("no routing before the privacy policy is agreed", next())
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.isShowing)
        popup.findViewById<TextView>(R.id.tvTy).performClick()
        // Agreeing stores 1 under key_welcome; the splash then starts itself again and finishes.
        assertEquals(1, getSpValue<Int>("sp_welcome", app, "key_welcome", 0))
        assertEquals(SplashActivity::class.java.name, next())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun laterStartsRouteToWelcomeLoginMainOrProvinceByTheStoredFlagsUserAndRole() {
        putSpValue("sp_welcome", app, "key_welcome", 1)
        startSplash()
        // With the popup agreed but the welcome flag not set, the welcome screen comes first.
        assertEquals(WelcomeActivity::class.java.name, next())

        putSpValue(SplashActivity.KEY_IsShowWelcome, app, SplashActivity.SP_IsShowWelcome, "1")
        startSplash()
        // Once that flag is "1" and no user is stored, the login screen follows.
        assertEquals(LoginActivity::class.java.name, next())

        UserInfoStore.userInfo = Gson().fromJson("""{"id":"u1","name":"张三","token":"Bearer t1"}""", UserInfo::class.java)
        startSplash()
        // A stored user with a token routes to the main screen.
        assertEquals(MainActivity::class.java.name, next())

        putSpValue("user_roles", app, "user_roles", 1)
        startSplash()
        // A stored role of 1 sends the same user to ProvincialLevelActivity instead.
        assertEquals(ProvincialLevelActivity::class.java.name, next())
    }
}
