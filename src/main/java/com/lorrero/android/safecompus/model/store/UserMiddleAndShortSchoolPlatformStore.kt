/*
 * Saves one MiddleAndShortSchoolPlatformBean as JSON under a single key in its own preference
 * file, with App.instance as the context. A read returns null when the stored string is empty,
 * which is also the read default when nothing has been saved. The nullable property sends null to
 * the clear path and any other value to the write path.
 */
package com.lorrero.android.safecompus.model.store

import com.google.gson.Gson
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.common.core.clearSpValue
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue
import com.lorrero.android.safecompus.model.bean.MiddleAndShortSchoolPlatformBean

object UserMiddleAndShortSchoolPlatformStore {

    private val SP_USER_MID_AND_SHORT_INFOR = "sp_user_mid_and_short_infor"
    private val KEY_MID_AND_SHORT_INFOR = "userMidAndShortInfor"

    private val mGson: Gson by lazy {
        Gson()
    }

    /** geUserMiddleAndShortSchoolPlatformInfor / setUserMiddleAndShortSchoolPlatformInfor as a property; null clears. */
    var userMiddleAndShortSchoolPlatformInfor: MiddleAndShortSchoolPlatformBean?
        get() = geUserMiddleAndShortSchoolPlatformInfor()
        /**
         * The setter is renamed for the JVM because its default name would clash with
         * setUserMiddleAndShortSchoolPlatformInfor below; the getter keeps its default name, since
         * the function is spelled "ge" rather than "get".
         */
        @JvmName("assignUserMiddleAndShortSchoolPlatformInfor") set(value) =
            if (value == null) clearUserMiddleAndShortSchoolPlatformInfor() else setUserMiddleAndShortSchoolPlatformInfor(value)

    fun geUserMiddleAndShortSchoolPlatformInfor(): MiddleAndShortSchoolPlatformBean?{
        val middleAndShortStr = getSpValue(SP_USER_MID_AND_SHORT_INFOR, App.instance,KEY_MID_AND_SHORT_INFOR,"")
        return if (middleAndShortStr.isNotEmpty()){
            // Gson throws here on malformed stored JSON rather than returning null.
            mGson.fromJson(middleAndShortStr, MiddleAndShortSchoolPlatformBean::class.java)
        }else{
            null
        }
    }

    fun setUserMiddleAndShortSchoolPlatformInfor(middleAndShortSchoolPlatformBean: MiddleAndShortSchoolPlatformBean) {
         putSpValue(SP_USER_MID_AND_SHORT_INFOR, App.instance, KEY_MID_AND_SHORT_INFOR,mGson.toJson(middleAndShortSchoolPlatformBean))
    }

    fun clearUserMiddleAndShortSchoolPlatformInfor(){
        clearSpValue(SP_USER_MID_AND_SHORT_INFOR, App.instance)
    }
}
