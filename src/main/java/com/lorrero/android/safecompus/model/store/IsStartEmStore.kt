/*
 * Saves one IsStartEmBean as Gson JSON under KEY_IS_START_EM in the SP_IS_START_EM preferences
 * store and reads it back. It returns null while the stored string is empty, meaning nothing was
 * written or it was cleared. The isStartEm property wraps these calls and clears on null.
 */
package com.lorrero.android.safecompus.model.store

import com.google.gson.Gson
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.common.core.clearSpValue
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue
import com.lorrero.android.safecompus.model.bean.IsStartEmBean

object IsStartEmStore {

    /*-----EM_START-----*/
    private const val SP_IS_START_EM = "sp_is_em_start"
    private const val KEY_IS_START_EM = "ssStartEm"

    private val mGson: Gson by lazy {
        Gson()
    }

    /** getIsStartEm / setIsStartEm as a property; null is clearIsStartEm(). */
    var isStartEm: IsStartEmBean?
        get() = getIsStartEm()
        set(value) = if (value == null) clearIsStartEm() else setIsStartEm(value)

    fun getIsStartEm(): IsStartEmBean? {
        val ssStartEm = getSpValue(SP_IS_START_EM, App.instance, KEY_IS_START_EM, "")
        return if (ssStartEm.isNotEmpty()) mGson.fromJson(ssStartEm, IsStartEmBean::class.java) else null
    }

    fun setIsStartEm(isStartEmBean: IsStartEmBean) {
        putSpValue(SP_IS_START_EM, App.instance, KEY_IS_START_EM, mGson.toJson(isStartEmBean))
    }

    fun clearIsStartEm() {
        clearSpValue(SP_IS_START_EM, App.instance)
    }

}
