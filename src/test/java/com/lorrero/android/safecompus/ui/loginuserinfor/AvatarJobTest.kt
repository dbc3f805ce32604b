package com.lorrero.android.safecompus.ui.loginuserinfor

import android.app.Activity
import android.view.View
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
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
import java.io.File
import java.util.Base64

/** U5: change my avatar (nothing opens LoginUserInforActivity: started by its intent): pick a photo, the upload authorisation, the bucket upload, the avatar update, the record read back. */
@RunWith(RobolectricTestRunner::class)
class AvatarJobTest : JobTest() {
    @Test
    fun aPickedPhotoIsUploadedToTheBucketAndBecomesTheAvatar() {
        logInSchoolUser("""{"avatar":""}""")
        val png = File(app.cacheDir, "IMG_2026_01.png").apply {
            writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="))
        }
        val screen = open(LoginUserInforActivity::class.java)
        screen.findViewById<View>(R.id.llLoginUserAddPic).performClick()
        val gallery = shadowOf(screen).nextStartedActivityForResult
        assertEquals(111, gallery.requestCode)
        val picked = PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = png.path; mimeType = "image/png" }))
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, picked)

        waitUntil("the avatar update") { received("/api/usercenter/client/upload/avatar").size() == 1 }
        val form = received("/")[0].asJsonObject
        val key = form["params"].asJsonObject["key"].asString
        assertTrue(key, key.startsWith("safe-school/images/zhangsan/") && key.endsWith("IMG202601.png"))
        assertTrue(standIn("/$key").contains("PNG"))
        val update = received("/api/usercenter/client/upload/avatar")[0].asJsonObject["json"].asJsonObject
        assertEquals("u1", update["id"].asString)
        assertEquals("https://oss.example/$key", update["avatar"].asString)
        waitUntil("the toast") { ShadowToast.getTextOfLatestToast() == "图片上传成功！" }

        open(LoginUserInforActivity::class.java)
        waitUntil("the record read back") { UserCountInforsStore.getUserCountInfor()?.avatar == "https://oss.example/$key" }
    }
}
