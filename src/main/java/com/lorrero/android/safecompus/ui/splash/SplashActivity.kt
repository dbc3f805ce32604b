/*
 * Decides where the app goes on launch, using values in shared preferences and the stored user
 * info. When a user is stored, push is set up first. A welcome flag of 0 shows the privacy popup.
 * A flag of 1 waits one second and then starts WelcomeActivity, LoginActivity,
 * ProvincialLevelActivity or MainActivity. Each route starts its target through ActivityHelper and
 * then finishes this activity, so the routing depends only on the preference values at the moment
 * the delayed runnable runs.
 */
package com.lorrero.android.safecompus.ui.splash

import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import com.lxj.xpopup.XPopup
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.model.store.UserMiddleAndShortSchoolPlatformStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.main.ProvincialLevelActivity
import com.lorrero.android.safecompus.view.PrivacePopup
import com.evrofen.pushlib.PushControl
import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseActivity() {
    override fun layoutRes() = R.layout.activity_splash

    //KEY_WELCOME的缓存
    companion object {
        /**
         * SP_WELCOME names the preference file and KEY_WELCOME the key. The value 0, which is also
         * the default when unset, leads to the popup, and 1 leads to delayed routing; any other
         * value leaves the splash on screen with nothing scheduled.
         */
        const val SP_WELCOME = "sp_welcome"
        const val KEY_WELCOME = "key_welcome"
        /**
         * This flag is read with an empty-string default, so an unset flag never equals "1" and
         * the user is sent to WelcomeActivity.
         */
        const val SP_IsShowWelcome = "sp_is_showwelcome"
        const val KEY_IsShowWelcome = "is_showwelcome"
    }

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        // A stored user gets push set up right away, and their delayed routing skips the login
        // check and goes by user_roles alone.
        if (UserInfoStore.getUserInfo() != null) {
            initPush()
            if (getSpValue(SP_WELCOME, App.instance, KEY_WELCOME, 0) == 0) {
                val popup = PrivacePopup(this)
                XPopup.Builder(this)
                    .autoOpenSoftInput(true)
                    .asCustom(popup)
                    .show()
                // Tapping the FlWelcome frame builds a new PrivacePopup each time, so a dismissed
                // popup can be shown again while the flag stays 0.
                findViewById<FrameLayout>(R.id.FlWelcome).setOnClickListener {

                    val popup = PrivacePopup(this)
                    XPopup.Builder(this)
                        .autoOpenSoftInput(true)
                        .asCustom(popup)
                        .show()
                }
            } else if (getSpValue(
                    SP_WELCOME,
                    App.instance,
                    KEY_WELCOME,
                    0
                ) == 1
            ) {
                // Posting to the decor view runs the routing on the main thread after 1000 ms,
                // which keeps the splash layout visible for that second.
                window.decorView.postDelayed(
                    {
                        if (getSpValue(
                                KEY_IsShowWelcome,
                                App.instance,
                                SP_IsShowWelcome,
                                ""
                            ) == "1"
                        ) {
                            // user_roles is an int that defaults to 0. Any nonzero value, for
                            // example 2, opens ProvincialLevelActivity, while 0 or an unset value
                            // opens MainActivity.
                            if (getSpValue(
                                    "user_roles",
                                    App.instance,
                                    "user_roles",
                                    0
                                ) != 0
                            ) {
                                // The target is started before SplashActivity is finished, and
                                // each branch below keeps that order.
                                ActivityHelper.start(ProvincialLevelActivity::class.java)
                                ActivityHelper.finish(SplashActivity::class.java)
                            } else {
                                ActivityHelper.start(MainActivity::class.java)
                                ActivityHelper.finish(SplashActivity::class.java)
                            }
                        } else {
                            ActivityHelper.start(WelcomeActivity::class.java)
                            ActivityHelper.finish(SplashActivity::class.java)
                        }

                    }
                    ,
                    1000L
                )
            }

        } else {
            // This is the same flag check as above, but push is not set up because no user info
            // was stored at launch.
            if (getSpValue(SP_WELCOME, App.instance, KEY_WELCOME, 0) == 0) {
                val popup = PrivacePopup(this)
                XPopup.Builder(this)
                    .autoOpenSoftInput(true)
                    .asCustom(popup)
                    .show()
                findViewById<FrameLayout>(R.id.FlWelcome).setOnClickListener {

                    val popup = PrivacePopup(this)
                    XPopup.Builder(this)
                        .autoOpenSoftInput(true)
                        .asCustom(popup)
                        .show()
                }
            } else if (getSpValue(SP_WELCOME, App.instance, KEY_WELCOME, 0) == 1) {
                window.decorView.postDelayed(
                    {

                        if (getSpValue(
                                KEY_IsShowWelcome,
                                App.instance,
                                SP_IsShowWelcome,
                                ""
                            ) == "1"
                        ) {
                            // The stores are read again when the delayed runnable runs. Login is
                            // shown only when both UserInfoStore and
                            // UserMiddleAndShortSchoolPlatformStore return null; otherwise
                            // user_roles decides, as above.
                            if (UserInfoStore.getUserInfo() == null && UserMiddleAndShortSchoolPlatformStore.geUserMiddleAndShortSchoolPlatformInfor() == null) {
                                ActivityHelper.start(LoginActivity::class.java)
                                ActivityHelper.finish(SplashActivity::class.java)
                            } else if (getSpValue(
                                    "user_roles",
                                    App.instance,
                                    "user_roles",
                                    0
                                ) != 0
                            ) {
                                ActivityHelper.start(ProvincialLevelActivity::class.java)
                                ActivityHelper.finish(SplashActivity::class.java)
                            } else {
                                ActivityHelper.start(MainActivity::class.java)
                                ActivityHelper.finish(SplashActivity::class.java)
                            }
                        } else {
                            ActivityHelper.start(WelcomeActivity::class.java)
                            ActivityHelper.finish(SplashActivity::class.java)
                        }
                    }, 1000L
                )
            }
        }
    }

    /**
     * Initializes push and, after a delay, binds the logged-in user's id as alias.
     */
    private fun initPush() {
        PushControl.init(
            false,
            App.instance,
            false,
            false,
            true
        )
        // The Timer runs the task once on its own background thread, three seconds after setup.
        // The user info is read again then, so if it was cleared in the meantime, setAlias and
        // loginIn are skipped.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (UserInfoStore.getUserInfo() != null) {
                    UserInfoStore.getUserInfo()?.apply {
                        Log.e("tag", "用户的id：${this.id}")
                        PushControl.setAlias(this.id)
                    }
                    // loginIn is called only while user info exists, and only after the alias has
                    // been set from the user's id.
                    PushControl.loginIn()
                }
            }
        }, 3000L)

    }


}
