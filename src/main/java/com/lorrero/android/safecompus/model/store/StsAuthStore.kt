/*
 * Stores one StsAuth as Gson JSON under KEY_STS_AURH in the SP_STS_AURH preferences store.
 * getStsAuth returns null until setStsAuth has run, and again after clearing.
 */
package com.lorrero.android.safecompus.model.store

import com.google.gson.Gson
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.common.core.clearSpValue
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue
import com.lorrero.android.safecompus.model.bean.StsAuth

object StsAuthStore {
    /*-----StsAuth-----*/
    private const val SP_STS_AURH = "sp_sts_auth"
    private const val KEY_STS_AURH = "staAuth"

    private val mGson: Gson by lazy {
        Gson()
    }

    fun getStsAuth(): StsAuth? {
        val staAuth = getSpValue(SP_STS_AURH, App.instance, KEY_STS_AURH, "")
        return if (staAuth.isNotEmpty()) mGson.fromJson(staAuth, StsAuth::class.java) else null
    }

    fun setStsAuth(stsAuth: StsAuth) {
        putSpValue(SP_STS_AURH, App.instance, KEY_STS_AURH, mGson.toJson(stsAuth))
    }

    /**
     * Clears the SP_STS_AURH store that holds the StsAuth entry, passing only the store name and
     * no key.
     */
    fun clearUserInfo() {
        clearSpValue(SP_STS_AURH, App.instance)
    }
}
