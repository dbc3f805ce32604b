/*
 * Checks the Mine tab header and UserinforActivity for a school user and for a platform user. It
 * also checks that SettingActivity stores a larger web text zoom and that logging out clears the
 * user and returns to LoginActivity. Each test logs in one kind of user, opens MainActivity on its
 * fourth tab, taps header rows and reads the screens they start.
 */
package com.lorrero.android.safecompus.ui.main.mine

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.store.SettingsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.setting.SettingActivity
import com.lorrero.android.safecompus.ui.userinfor.UserinforActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My profile in MineFragment's header and UserinforActivity (school or platform user); SettingActivity from the Mine tab. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobTest : JobTest() {
    private fun mineTab(): MainActivity {
        val main = open(MainActivity::class.java)
        // Setting selectedItemId runs the navigation listener like a tap. idle lets the fragment
        // fill the header before it is read.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab4
        idle()
        return main
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun schoolUserSeesTheProfileChangesASettingAndLogsOut() {
        logInSchoolUser()
        val main = mineTab()
        // The header shows the display name followed by the account in parentheses.
        assertEquals("张三(zhangsan)", text(main, R.id.tvMineName))
        assertEquals("第一中学", text(main, R.id.tvMineSchoolName))

        main.findViewById<View>(R.id.llGetUserInfor).performClick()
        val info = openNext() as UserinforActivity
        assertEquals("zhangsan", text(info, R.id.tvUsersZh))
        assertEquals("第一中学", text(info, R.id.tvUsersSchool))
        assertEquals("保卫处", text(info, R.id.tvUsersZw))
        assertEquals("张三", text(info, R.id.tvUsersName))

        main.findViewById<View>(R.id.llSetting).performClick()
        val setting = openNext() as SettingActivity
        setting.findViewById<RadioButton>(R.id.rbTextZoomLarge).performClick()
        // Choosing the large option stores a zoom of 115 in SettingsStore immediately, without any
        // separate save step.
        assertEquals(115, SettingsStore.getWebTextZoom())
        setting.findViewById<View>(R.id.tvLogout).performClick()
        idle()
        // Logout clears the stored user, and LoginActivity is the next screen started.
        assertNull(UserInfoStore.userInfo)
        assertEquals(LoginActivity::class.java.name, nextScreen()?.component?.className)
    }

    @Test
    fun platformUserSeesTheAccountOfThePlatform() {
        // The platform user fills the same fields, with 工作人员 shown as the position.
        logInPlatformUser()
        val main = mineTab()
        assertEquals("李四(lisi)", text(main, R.id.tvMineName))
        assertEquals("第二小学", text(main, R.id.tvMineSchoolName))
        main.findViewById<View>(R.id.llGetUserInfor).performClick()
        val info = openNext() as UserinforActivity
        assertEquals("lisi", text(info, R.id.tvUsersZh))
        assertEquals("第二小学", text(info, R.id.tvUsersSchool))
        assertEquals("李四", text(info, R.id.tvUsersName))
        assertEquals("工作人员", text(info, R.id.tvUsersZw))
    }
}
