/*
 * Persists a UserCountInforBean as Gson JSON under KEY_USER_COUNT_INFO in the SP_USER_count_INFO
 * preferences store, with App.instance as the context for every call. Reads decode the stored
 * string or return null when it is empty, writes replace the saved object, and clearing passes
 * only the store name.
 */
package com.lorrero.android.safecompus.model.store

import com.google.gson.Gson
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.common.core.clearSpValue
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue
import com.lorrero.android.safecompus.model.bean.UserCountInforBean

object UserCountInforsStore {

    /*-----userCountInfo-----*/
    private const val SP_USER_count_INFO = "sp_user_count_info"
    private const val KEY_USER_COUNT_INFO = "userCountInfo"

    private val mGson: Gson by lazy {
        Gson()
    }

    fun getUserCountInfor(): UserCountInforBean? {
        val userInfo = getSpValue(SP_USER_count_INFO, App.instance, KEY_USER_COUNT_INFO, "")
        // An empty string, the default passed to getSpValue, means nothing is saved.
        return if (userInfo.isNotEmpty()) mGson.fromJson(userInfo, UserCountInforBean::class.java) else null
    }

    fun setUserCountInfor(userCountInforBean: UserCountInforBean) {
        putSpValue(SP_USER_count_INFO, App.instance, KEY_USER_COUNT_INFO, mGson.toJson(userCountInforBean))
    }

    fun clearUserCountInfor() {
        clearSpValue(SP_USER_count_INFO, App.instance)
    }

}
