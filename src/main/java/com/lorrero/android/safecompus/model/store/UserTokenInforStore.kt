/*
 * Holds the TokenInforBean as Gson JSON under one key in the sp_user_token_infor preference file,
 * and an empty stored string reads back as null.
 */
package com.lorrero.android.safecompus.model.store

import com.google.gson.Gson
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.common.core.clearSpValue
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue
import com.lorrero.android.safecompus.model.bean.TokenInforBean

object UserTokenInforStore {

    private val SP_USER_TOKEN_INFOR = "sp_user_token_infor"
    private val KEY_USER_TOKEN_INFOR = "userTokenInfor"

    private val mGson: Gson by lazy {
        Gson()
    }

    /** getUserTokenInfor / setUserTokenInfor as a property; null clears. */
    var userTokenInfor: TokenInforBean?
        @JvmName("userTokenInfor") get() = getUserTokenInfor()
        /**
         * Here clearUserSchool resolves to this object's own method, which clears the token file,
         * not UserSchoolStore; the JvmName renames avoid clashes with getUserTokenInfor and
         * setUserTokenInfor.
         */
        @JvmName("assignUserTokenInfor") set(value) = if (value == null) clearUserSchool() else setUserTokenInfor(value)

    fun getUserTokenInfor(): TokenInforBean?{
        val userTokenStr = getSpValue(SP_USER_TOKEN_INFOR, App.instance,KEY_USER_TOKEN_INFOR,"")
        return if (userTokenStr.isNotEmpty()){
            // Gson throws on malformed stored JSON instead of returning null.
            mGson.fromJson(userTokenStr, TokenInforBean::class.java)
        }else{
            null
        }
    }

    fun setUserTokenInfor(tokenInforBean: TokenInforBean) {
         putSpValue(SP_USER_TOKEN_INFOR, App.instance, KEY_USER_TOKEN_INFOR,mGson.toJson(tokenInforBean))
    }

    fun clearUserSchool(){
        clearSpValue(SP_USER_TOKEN_INFOR, App.instance)
    }
}
