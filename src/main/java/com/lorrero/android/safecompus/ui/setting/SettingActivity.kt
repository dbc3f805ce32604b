/*
 * A settings screen backed by SettingsStore. It has a night-mode switch and a four-step web
 * text-size group, each written to the store as soon as it changes. It also has a logout that
 * clears every stored user record and returns to the login. Each control is first set from the
 * stored value and only then gets its listener, so the initial setting never writes back to the
 * store.
 */
package com.lorrero.android.safecompus.ui.setting

import android.os.Bundle
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.base.USER_LOGIN_STATE_CHANGED
import com.lorrero.android.safecompus.common.bus.Bus
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.store.SettingsStore
import com.lorrero.android.safecompus.model.store.UserDataIdStore
import com.lorrero.android.safecompus.model.store.UserInfoDetailsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore
import com.lorrero.android.safecompus.model.store.UserTokenInforStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.main.ProvincialLevelActivity

/**
 * Settings: dark mode (applied at start), web text size (read by the web pages) and logout.
 */
class SettingActivity : BaseActivity() {

    /** Web text sizes (percent) of the radio buttons. */
    private val textZooms = mapOf(
        R.id.rbTextZoomSmall to 85,
        R.id.rbTextZoomNormal to 100,
        R.id.rbTextZoomLarge to 115,
        R.id.rbTextZoomHuge to 130
    )

    override fun layoutRes() = R.layout.activity_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tvSettingBack).setOnClickListener { finish() }

        val swNightMode = findViewById<SwitchCompat>(R.id.swNightMode)
        // Any stored mode other than MODE_NIGHT_YES shows the switch as off. The first toggle then
        // stores YES or NO explicitly.
        swNightMode.isChecked = SettingsStore.nightMode == AppCompatDelegate.MODE_NIGHT_YES
        swNightMode.setOnCheckedChangeListener { _, isChecked ->
            SettingsStore.nightMode =
                if (isChecked) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        }

        val rgTextZoom = findViewById<RadioGroup>(R.id.rgTextZoom)
        // Checks the button whose percent equals the stored zoom. A stored value outside 85, 100,
        // 115 and 130 leaves no button checked.
        textZooms.entries.firstOrNull { it.value == SettingsStore.getWebTextZoom() }
            ?.let { rgTextZoom.check(it.key) }
        // Ids missing from textZooms, including -1 from a cleared group, find no entry and change
        // nothing.
        rgTextZoom.setOnCheckedChangeListener { _, checkedId ->
            textZooms[checkedId]?.let { SettingsStore.setWebTextZoom(it) }
        }

        findViewById<TextView>(R.id.tvLogout).setOnClickListener { logout() }
    }

    /**
     * Logout: clears the user as a 401 does, with the platform user and token, and opens the login.
     */
    private fun logout() {
        // All five stores are cleared before the event is posted. Listeners of
        // USER_LOGIN_STATE_CHANGED therefore see the user already gone.
        UserInfoStore.clearUserInfo()
        UserInfoDetailsStore.clearUserInforDetails()
        UserDataIdStore.clearDataId()
        UserMiddleAndShortSchoolPlatformStore.clearUserMiddleAndShortSchoolPlatformInfor()
        UserTokenInforStore.clearUserSchool()
        Bus.post(USER_LOGIN_STATE_CHANGED, false)
        // Both home screens are closed whichever level was logged in, so going back from the login
        // cannot reach one.
        ActivityHelper.finish(MainActivity::class.java, ProvincialLevelActivity::class.java)
        ActivityHelper.start(LoginActivity::class.java)
        // This screen finishes last, after the login has been started.
        finish()
    }
}
