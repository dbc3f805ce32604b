/*
 * Persists a UserInforDetails as Gson JSON under KEY_USER_INFO_DETAILS in the SP_USER_INFO_DETAILS
 * preferences store. The Gson instance is built on the first read or write and reused after that.
 * Reads return null when the stored string is empty, writes overwrite the whole object, and
 * clearing passes only the store name.
 */
package com.lorrero.android.safecompus.model.store

import com.google.gson.Gson
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.common.core.clearSpValue
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue
import com.lorrero.android.safecompus.model.bean.UserInforDetails

object UserInfoDetailsStore {

    /*-----userInfoDetails-----*/
    private const val SP_USER_INFO_DETAILS = "sp_user_info_details"
    private const val KEY_USER_INFO_DETAILS = "userInfoDetails"

    private val mGson: Gson by lazy {
        Gson()
    }

    fun getUserInforDetails(): UserInforDetails? {
        val userInfoDetails = getSpValue(SP_USER_INFO_DETAILS, App.instance, KEY_USER_INFO_DETAILS, "")
        return if (userInfoDetails.isNotEmpty()) mGson.fromJson(userInfoDetails, UserInforDetails::class.java) else null
    }

    fun setUserInforDetails(userInforDetails: UserInforDetails) {
        putSpValue(SP_USER_INFO_DETAILS, App.instance, KEY_USER_INFO_DETAILS, mGson.toJson(userInforDetails))
    }

    fun clearUserInforDetails() {
        clearSpValue(SP_USER_INFO_DETAILS, App.instance)
    }

}
