package com.lorrero.android.safecompus.model.api

import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiResultTest {

    @Test
    fun apiDataGivesTheResultOn200AndThrowsTheServersCodeAndMessageOtherwise() {
        assertEquals("学校", ApiResult(200, "ok", "学校", "", 1).apiData())
        try {
            ApiResult(401, "登录已过期", "学校", "", 0).apiData()
            fail("a non-200 answer must throw")
        } catch (e: ApiException) {
            assertEquals(401, e.code)
            assertEquals("登录已过期", e.message)
        }
    }
}
