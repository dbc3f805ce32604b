/*
 * Checks two choices that LoginActivity hands to other screens. On the layer screen, picking the
 * province stores role 1 in shared preferences and starts a fresh login screen with province
 * titles. The school or organization list loads, filters by name through a findSchoolList request
 * and refuses to confirm without a pick. On confirm it posts the picked SelectSchoolBean on the
 * selectSchool LiveEventBus channel and finishes. The same SelectSchoolsActivity serves both
 * lists, with a different refusal message for each.
 */
package com.lorrero.android.safecompus.ui.login

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.model.bean.SelectSchoolBean
import com.lorrero.android.safecompus.ui.selcetschool.SelectSchoolsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Choosing the login layer (LoginSelectLayerActivity) and the school or organization (SelectSchoolsActivity: search, pick,
 * confirm) as LoginActivity opens them. LoginActivity keeps the school and organization rows hidden, so the test taps them
 * through their listeners.
 */
@RunWith(RobolectricTestRunner::class)
class LoginChoiceJobTest : JobTest() {
    @Test
    fun theProvinceLayerReopensTheLoginScreenAsTheProvinceLogin() {
        val login = open(LoginActivity::class.java)
        login.findViewById<View>(R.id.tvLoginLayer).performClick()
        val layer = openNext() as LoginSelectLayerActivity
        layer.findViewById<View>(R.id.tvLayerProvince).performClick()
        // The layer is read back from the user_roles preference with 0 as the default, so a value
        // of 1 shows the tap wrote it.
        assertEquals(1, getSpValue("user_roles", App.instance, "user_roles", 0) as Int)
        assertTrue(layer.isFinishing)
        // The layer screen finishes and starts a new LoginActivity instead of returning, so
        // openNext yields a new instance whose titles reflect the province layer.
        val again = openNext() as LoginActivity
        assertEquals("云安卫士-省级", again.findViewById<TextView>(R.id.tvTopTypeName).text.toString())
        assertEquals("使用校级账号登录", again.findViewById<TextView>(R.id.tvSelectLoginRole).text.toString())
    }

    @Test
    fun aSchoolIsSearchedPickedAndConfirmedAnOrganizationMustBePicked() {
        // Two of the three school names contain 中学, so searching for it should leave two rows; s2
        // has no logoUrl at all, which covers a missing field.
        seed("schools", """[{"id":"s1","fullName":"第一中学","logoUrl":""},{"id":"s2","fullName":"第二中学"},{"id":"s3","fullName":"实验小学","logoUrl":""}]""")
        seed("organizations", """[{"id":"o1","fullName":"省教育厅","logoUrl":""}]""")
        var chosen: SelectSchoolBean? = null
        // observeForever is registered before the flow starts, so the bus delivery on confirm
        // lands in chosen without needing a lifecycle owner.
        LiveEventBus.get<SelectSchoolBean>("selectSchool").observeForever { chosen = it }
        val login = open(LoginActivity::class.java)
        login.findViewById<View>(R.id.llToSelSchool).performClick()
        val schools = openNext() as SelectSchoolsActivity
        val list = schools.findViewById<RecyclerView>(R.id.rvSelectSchool)
        // The list is filled asynchronously, so itemCount is polled until all three seeded schools
        // are bound.
        waitUntil("the schools") { list.adapter?.itemCount == 3 }
        schools.findViewById<EditText>(R.id.etSearchSchoolName).setText("中学")
        schools.findViewById<View>(R.id.ivSearchSchool).performClick()
        waitUntil("the schools found") { list.adapter?.itemCount == 2 }
        // The search text travels as the name query parameter of the most recent findSchoolList
        // request.
        assertEquals("中学", received("/api/safe/app/findSchoolList").last().asJsonObject["params"].asJsonObject["name"].asString)
        schools.findViewById<View>(R.id.tvSureSelectSchool).performClick()
        assertEquals("请先选择学校！", ShadowToast.getTextOfLatestToast())
        assertNull(chosen)
        // After the search, row 1 is 第二中学 (s2), the second of the two matches.
        row(list, 1).performClick()
        schools.findViewById<View>(R.id.tvSureSelectSchool).performClick()
        // idle lets the main looper deliver the bus event before chosen is read.
        idle()
        assertEquals("s2", chosen?.id)
        assertEquals("第二中学", chosen?.fullName)
        assertTrue(schools.isFinishing)

        // The organization row is clicked while hidden: performClick runs its listener regardless
        // of visibility.
        login.findViewById<View>(R.id.llOuterSlOrganization).performClick()
        val organizations = openNext() as SelectSchoolsActivity
        val orgList = organizations.findViewById<RecyclerView>(R.id.rvSelectSchool)
        waitUntil("the organizations") { orgList.adapter?.itemCount == 1 }
        organizations.findViewById<View>(R.id.tvSureSelectSchool).performClick()
        assertEquals("请先选择组织！", ShadowToast.getTextOfLatestToast())
    }
}
