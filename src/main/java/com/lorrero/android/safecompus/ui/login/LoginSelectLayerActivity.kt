/*
 * Lets the user pick the login level, school or province, and restarts the login screen with it.
 * Each of the two text views passes its number to choose. choose writes the number to shared
 * preferences, replaces the login activity and closes this screen.
 */
package com.lorrero.android.safecompus.ui.login

import android.os.Bundle
import android.widget.TextView
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseActivity
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.common.core.putSpValue
import com.lorrero.android.safecompus.ui.login.LoginActivity.Companion.UserRoles

/**
 * Choose the login level: school (user_roles = 0) or province (user_roles = 1); the login reopens with it.
 */
class LoginSelectLayerActivity : BaseActivity() {
    override fun layoutRes() = R.layout.activity_login_select_layer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tvLayerSchool).setOnClickListener { choose(0) }
        findViewById<TextView>(R.id.tvLayerProvince).setOnClickListener { choose(1) }
    }

    private fun choose(userRoles: Int) {
        // The value is stored before the login screen is replaced, so the new login screen starts
        // after the level has changed.
        putSpValue(UserRoles, App.instance, UserRoles, userRoles)
        // Any open LoginActivity is finished before a fresh one starts, so the back stack never
        // holds the old login screen under the new one.
        ActivityHelper.finish(LoginActivity::class.java)
        ActivityHelper.start(LoginActivity::class.java)
        finish()
    }
}
