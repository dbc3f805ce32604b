/*
 * The first-run welcome screen with one enter button. A tap first stores the seen flag as "1",
 * then routes by the stored session. With neither user record it opens the login. Otherwise it
 * opens the province home or the school home, chosen by user_roles. Finally it closes itself
 * through ActivityHelper.
 */
package com.lorrero.android.safecompus.ui.splash

import android.os.Bundle
import android.widget.TextView
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.main.ProvincialLevelActivity

/**
 * The first-run welcome: "立即体验" records that it was seen (the flag SplashActivity reads)
 * and goes on, as SplashActivity does, to the login, the home or the province home.
 */
class WelcomeActivity : BaseActivity() {
    override fun layoutRes() = R.layout.activity_welcome

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tvWelcomeEnter).setOnClickListener {
            // The flag is written before routing, so it is stored whichever screen opens next.
            putSpValue(SplashActivity.KEY_IsShowWelcome, App.instance, SplashActivity.SP_IsShowWelcome, "1")
            when {
                // Either user record on its own is enough to skip the login.
                UserInfoStore.getUserInfo() == null && UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() == null ->
                    ActivityHelper.start(LoginActivity::class.java)
                // user_roles defaults to 0 when never stored. Only a saved nonzero value, such as
                // 1, opens ProvincialLevelActivity.
                getSpValue("user_roles", App.instance, "user_roles", 0) != 0 ->
                    ActivityHelper.start(ProvincialLevelActivity::class.java)
                else -> ActivityHelper.start(MainActivity::class.java)
            }
            // The welcome screen closes after the next screen has been started.
            ActivityHelper.finish(WelcomeActivity::class.java)
        }
    }
}
