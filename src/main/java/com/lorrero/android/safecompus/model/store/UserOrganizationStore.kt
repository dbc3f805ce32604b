/*
 * Keeps the user's organization, a SelectSchoolsBean, as a Gson JSON string in the
 * sp_user_Organization preference file. An empty stored string, which is also the read default,
 * means nothing is saved and reads back as null. UserSchoolStore keeps the same bean type under a
 * different file name, so the two values stay apart.
 */
package com.lorrero.android.safecompus.model.store

import com.google.gson.Gson
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.common.core.clearSpValue
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue
import com.lorrero.android.safecompus.model.bean.SelectSchoolsBean

object UserOrganizationStore {

    private val SP_USER_ORGNIZATION = "sp_user_Organization"
    private val KEY_USER_ORGNIZATION = "userOrganization"

    private val mGson: Gson by lazy {
        Gson()
    }

    /** getUserOrganization / setUserOrganization as a property; null is clearUserOrganization(). */
    var userOrganization: SelectSchoolsBean?
        @JvmName("userOrganization") get() = getUserOrganization()
        /**
         * Both accessors are renamed because their default JVM names, getUserOrganization and
         * setUserOrganization, would clash with the functions below; assigning null clears the
         * file instead of storing anything.
         */
        @JvmName("assignUserOrganization") set(value) = if (value == null) clearUserOrganization() else setUserOrganization(value)

    fun getUserOrganization(): SelectSchoolsBean?{
        val userOrganizationStr = getSpValue(SP_USER_ORGNIZATION, App.instance,KEY_USER_ORGNIZATION,"")
        return if (userOrganizationStr.isNotEmpty()){
            mGson.fromJson(userOrganizationStr, SelectSchoolsBean::class.java)
        }else{
            null
        }
    }

    fun setUserOrganization(selectSchoolBean: SelectSchoolsBean) {
         putSpValue(SP_USER_ORGNIZATION, App.instance, KEY_USER_ORGNIZATION,mGson.toJson(selectSchoolBean))
    }

    fun clearUserOrganization(){
        clearSpValue(SP_USER_ORGNIZATION, App.instance)
    }
}
