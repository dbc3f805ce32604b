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
 * 设置：深色模式（App 启动时应用）、网页文字大小（各网页读取），以及退出登录。
 */
class SettingActivity : BaseActivity() {

    /** 网页文字大小的选项（百分比），与单选按钮一一对应。 */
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
        swNightMode.isChecked = SettingsStore.nightMode == AppCompatDelegate.MODE_NIGHT_YES
        swNightMode.setOnCheckedChangeListener { _, isChecked ->
            SettingsStore.nightMode =
                if (isChecked) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        }

        val rgTextZoom = findViewById<RadioGroup>(R.id.rgTextZoom)
        textZooms.entries.firstOrNull { it.value == SettingsStore.getWebTextZoom() }
            ?.let { rgTextZoom.check(it.key) }
        rgTextZoom.setOnCheckedChangeListener { _, checkedId ->
            textZooms[checkedId]?.let { SettingsStore.setWebTextZoom(it) }
        }

        findViewById<TextView>(R.id.tvLogout).setOnClickListener { logout() }
    }

    /**
     * 退出登录：同接口返回 401 时一样清除用户信息，连同平台用户和令牌，再回到登录页。
     */
    private fun logout() {
        UserInfoStore.clearUserInfo()
        UserInfoDetailsStore.clearUserInforDetails()
        UserDataIdStore.clearDataId()
        UserMiddleAndShortSchoolPlatformStore.clearUserMiddleAndShortSchoolPlatformInfor()
        UserTokenInforStore.clearUserSchool()
        Bus.post(USER_LOGIN_STATE_CHANGED, false)
        ActivityHelper.finish(MainActivity::class.java, ProvincialLevelActivity::class.java)
        ActivityHelper.start(LoginActivity::class.java)
        finish()
    }
}
