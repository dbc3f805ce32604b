/*
 * Robolectric tests of the update check on the login, school home and province home screens for an
 * app at version 1.0. Each test seeds one release with an available and a last version. The
 * assertions show a forced, non-cancelable dialog with no cancel button when the available version
 * is above 1.0, and an optional dialog with a cancel button when only the last version is. When
 * neither is above 1.0, no dialog appears. Dialogs are found through ShadowAlertDialog, and
 * requests are counted per API path.
 */
package com.lorrero.android.safecompus.ui.login

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.lorrero.android.safecompus.JobTest
import com.permissionx.guolindev.request.PermissionBuilder
import com.lorrero.android.safecompus.ui.main.MainActivity
import com.lorrero.android.safecompus.ui.main.ProvincialLevelActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The version check on the login, home and province home screens (reached through the organization login): a forced, an optional or no update dialog (the app is 1.0). */
@RunWith(RobolectricTestRunner::class)
class VersionCheckJobTest : JobTest() {
    @Before
    fun grant() {
        // PermissionX drops every request while a static flag says one is running; an earlier test's screen whose
        // permission request nobody answered leaves it set in this JVM
        PermissionBuilder::class.java.getDeclaredField("inRequestFlow").apply { isAccessible = true }.setBoolean(null, false)
        // The screens opened below find these permissions already granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }

    /**
     * The id is built from both version names, so each seeded release differs; type 1 matches the
     * type param the check sends.
     */
    private fun release(available: String, last: String) = seed("appVersion",
        """[{"id":"v$available-$last","type":1,"availableVersion":"$available","lastVersion":"$last","apkUrl":"https://cdn.example/app.apk",
            "content":"修复已知问题","createTime":"2026-12-01 10:00:00","status":1}]""")

    /**
     * The latest dialog stays the old one until a new one shows, so a new dialog is recognised by
     * identity against the one passed; with null, any showing dialog counts.
     */
    private fun dialogAfter(previous: AlertDialog?): AlertDialog {
        waitUntil("the update dialog") { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== previous && it.isShowing } }
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    @Test
    fun loginScreenShowsAForcedAnOptionalOrNoUpdate() {
        // An available version of 2.0 is above 1.0, so the update is forced.
        release("2.0", "2.0")
        open(LoginActivity::class.java)
        waitUntil("the version request") { received("/api/safe/app/appVersion/find").size() == 1 }
        val forced = dialogAfter(null)
        assertFalse(shadowOf(forced).isCancelable)
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        val asked = received("/api/safe/app/appVersion/find")[0].asJsonObject
        // The check asks for type "1" and sends the header origin "college-plat".
        assertEquals("1", asked["params"].asJsonObject["type"].asString)
        assertEquals("college-plat", asked["headers"].asJsonObject["origin"].asString)
        forced.dismiss()

        // Only the last version, 1.1, is above 1.0, so the update is optional.
        release("0.9", "1.1")
        open(LoginActivity::class.java)
        val optional = dialogAfter(forced)
        assertTrue(shadowOf(optional).isCancelable)
        assertEquals("取消", optional.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        // the white text colour is the blue update button's alone: 取消 stays readable
        assertEquals(Color.WHITE, optional.getButton(DialogInterface.BUTTON_POSITIVE).currentTextColor)
        assertNotEquals(Color.WHITE, optional.getButton(DialogInterface.BUTTON_NEGATIVE).currentTextColor)
        optional.dismiss()

        release("1.0", "1.0")
        open(LoginActivity::class.java)
        // No dialog is expected here, so the test waits on the request count instead.
        waitUntil("the third check") { received("/api/safe/app/appVersion/find").size() == 3 }
        // versions compare by number: 1.0.0 is this version, not a newer one
        release("1.0.0", "1.0.0")
        open(LoginActivity::class.java)
        waitUntil("the fourth check") { received("/api/safe/app/appVersion/find").size() == 4 }
        // The pause and idle give a late dialog time to appear; the latest dialog is still the
        // optional one, so neither "1.0" nor "1.0.0" produced a dialog.
        Thread.sleep(200)
        idle()
        assertSame(optional, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun homeScreenChecksTooAfterTheLogin() {
        logInSchoolUser()
        // a release name with a suffix
        release("0.9", "1.1.0-beta")
        open(MainActivity::class.java)
        val optional = dialogAfter(null)
        assertEquals("取消", optional.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        // The home screen checks exactly once.
        assertEquals(1, received("/api/safe/app/appVersion/find").size())
    }

    @Test
    fun provinceHomeChecksTooAfterTheLogin() {
        logInProvinceUser()
        // A node with the province project code; after this login the province home opens.
        seed("nodes", """[{"id":"n1","name":"省教育厅","logoUrl":"","origin":"o1","projectCode":"safe-school-province"}]""")
        // Equal to the app's version, so no dialog interferes with the login.
        release("1.0", "1.0")
        login("zhangsan", "pw123456")
        chooseSchool()
        var home: Intent? = null
        waitUntil("the home after the organization login") { home = nextScreen(); home != null }
        assertEquals(ProvincialLevelActivity::class.java.name, home?.component?.className)
        // Raised to 2.0 only after the login, so the forced dialog comes from the province home's
        // own check.
        release("2.0", "2.0")
        open(ProvincialLevelActivity::class.java)
        val forced = dialogAfter(null)
        assertFalse(shadowOf(forced).isCancelable)
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
    }
}
