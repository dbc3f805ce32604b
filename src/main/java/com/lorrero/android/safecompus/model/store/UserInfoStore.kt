package com.lorrero.android.safecompus.model.store

import com.google.gson.Gson
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.common.core.clearSpValue
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue
import com.lorrero.android.safecompus.model.bean.UserInfo

/**
 * The logged-in school user, as JSON in sp_user_info.
 * Read and written through userInfo or getUserInfo / setUserInfo / clearUserInfo.
 */
object UserInfoStore {

    private const val SP_USER_INFO = "sp_user_info"
    private const val KEY_USER_INFO = "userInfo"

    private val mGson: Gson by lazy {
        Gson()
    }

    /** null is clearUserInfo(). */
    var userInfo: UserInfo?
        @JvmName("userInfo") get() = getUserInfo()
        @JvmName("assignUserInfo") set(value) {
            if (value == null) clearUserInfo() else setUserInfo(value)
        }

    /**
     * null when none is stored.
     */
    fun getUserInfo(): UserInfo? {
        val userInfo = getSpValue(SP_USER_INFO, App.instance, KEY_USER_INFO, "")
        return if (userInfo.isNotEmpty()) mGson.fromJson(userInfo, UserInfo::class.java) else null
    }

    fun setUserInfo(userInfo: UserInfo) {
        putSpValue(SP_USER_INFO, App.instance, KEY_USER_INFO, mGson.toJson(userInfo))
    }

    fun clearUserInfo() {
        clearSpValue(SP_USER_INFO, App.instance)
    }
}
