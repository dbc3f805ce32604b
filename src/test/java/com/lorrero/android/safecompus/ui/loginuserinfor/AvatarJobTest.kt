/*
 * Follows an avatar change on LoginUserInforActivity. The add-picture row starts a picker for
 * result with request code 111. The chosen photo is sent to the bucket under a key built from the
 * user name and the file name, and the avatar update then carries the bucket address of that key.
 * Reopening the screen reads the user record again until the store holds the new avatar.
 */
package com.lorrero.android.safecompus.ui.loginuserinfor

import android.view.View
import com.lorrero.android.safecompus.JobTest
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.store.UserCountInforsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Change my avatar (nothing opens LoginUserInforActivity: started by its intent): pick a photo, the upload authorisation, the bucket upload, the avatar update, the record read back. */
@RunWith(RobolectricTestRunner::class)
class AvatarJobTest : JobTest() {
    @Test
    fun aPickedPhotoIsUploadedToTheBucketAndBecomesTheAvatar() {
        // The user starts with an empty avatar, so the later store value can only come from this
        // upload.
        logInSchoolUser("""{"avatar":""}""")
        val screen = open(LoginUserInforActivity::class.java)
        screen.findViewById<View>(R.id.llLoginUserAddPic).performClick()
        val gallery = shadowOf(screen).nextStartedActivityForResult
        assertEquals(111, gallery.requestCode)
        answerPhotoPicker(screen, gallery.intent, "IMG_2026_01.png")

        waitUntil("the avatar update") { received("/api/usercenter/client/upload/avatar").size() == 1 }
        // Requests to the root path hold the bucket upload form, whose key parameter names the
        // stored object.
        val form = received("/")[0].asJsonObject
        val key = form["params"].asJsonObject["key"].asString
        // The key ends with the file name minus its underscores: IMG_2026_01.png becomes
        // IMG202601.png.
        assertTrue(key, key.startsWith("safe-school/images/zhangsan/") && key.endsWith("IMG202601.png"))
        // The object stored under the key contains the PNG signature text, showing the picked
        // file's bytes reached the bucket.
        assertTrue(standIn("/$key").contains("PNG"))
        val update = received("/api/usercenter/client/upload/avatar")[0].asJsonObject["json"].asJsonObject
        assertEquals("u1", update["id"].asString)
        assertEquals("https://oss.example/$key", update["avatar"].asString)
        waitUntil("the toast") { ShadowToast.getTextOfLatestToast() == "图片上传成功！" }

        open(LoginUserInforActivity::class.java)
        waitUntil("the record read back") { UserCountInforsStore.getUserCountInfor()?.avatar == "https://oss.example/$key" }
    }
}
