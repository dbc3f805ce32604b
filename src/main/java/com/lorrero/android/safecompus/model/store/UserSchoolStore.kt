/*
 * Stores the user's school, a SelectSchoolsBean, as Gson JSON in the sp_user_school preference
 * file, and reads it back as null when the stored string is empty. The same lazily built Gson,
 * created on the first read or write, handles both directions.
 */
package com.lorrero.android.safecompus.model.store

import com.google.gson.Gson
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.common.core.clearSpValue
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue
import com.lorrero.android.safecompus.model.bean.SelectSchoolsBean

object UserSchoolStore {

    private val SP_USER_SCHOOL = "sp_user_school"
    private val KEY_USER_SCHOOL = "userSchool"

    private val mGson: Gson by lazy {
        Gson()
    }

    /** getUserSchool / setUserSchool as a property; null is clearUserSchool(). */
    var userSchool: SelectSchoolsBean?
        @JvmName("userSchool") get() = getUserSchool()
        /**
         * JvmName on both accessors avoids JVM signature clashes with getUserSchool and
         * setUserSchool; assigning null clears instead of storing.
         */
        @JvmName("assignUserSchool") set(value) = if (value == null) clearUserSchool() else setUserSchool(value)

    fun getUserSchool(): SelectSchoolsBean?{
        val userSchoolStr = getSpValue(SP_USER_SCHOOL, App.instance,KEY_USER_SCHOOL,"")
        return if (userSchoolStr.isNotEmpty()){
            mGson.fromJson(userSchoolStr, SelectSchoolsBean::class.java)
        }else{
            null
        }
    }

    fun setUserSchool(selectSchoolBean: SelectSchoolsBean) {
         putSpValue(SP_USER_SCHOOL, App.instance, KEY_USER_SCHOOL,mGson.toJson(selectSchoolBean))
    }

    fun clearUserSchool(){
        // Only the file name is passed here, not KEY_USER_SCHOOL.
        clearSpValue(SP_USER_SCHOOL, App.instance)
    }
}
