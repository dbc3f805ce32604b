/*
 * Keeps a list of EmergenceResourcesType in the SP_ER_TYPE preferences store as one Gson JSON
 * array under KEY_ER_TYPE, with App.instance as the context. The getter decodes that array into a
 * new mutable list, and the setter encodes and replaces the whole list at once. Clearing passes
 * only the store name, and the property turns a null assignment into a clear.
 */
package com.lorrero.android.safecompus.model.store

import com.google.gson.Gson
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.common.core.clearSpValue
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue
import com.lorrero.android.safecompus.model.bean.EmergenceResourcesType

object EmergencyResourceTypeStore {

    /*-----erType-----*/
    private const val SP_ER_TYPE = "sp_er_type"
    private const val KEY_ER_TYPE = "erType"

    private val mGson: Gson by lazy {
        Gson()
    }

    /** getEmergencyResourceType / setEmergencyResourceType as a property; null clears. */
    var emergencyResourceType: List<EmergenceResourcesType>?
        @JvmName("emergencyResourceType") get() = getEmergencyResourceType()
        @JvmName("assignEmergencyResourceType") set(value) = if (value == null) clearEmergencyResourceType() else setEmergencyResourceType(value)

    fun getEmergencyResourceType(): MutableList<EmergenceResourcesType>? {
        val emergencyResource = getSpValue(SP_ER_TYPE, App.instance, KEY_ER_TYPE, "")
        return if (emergencyResource.isNotEmpty()) mGson.fromJson(
                emergencyResource,
                Array<EmergenceResourcesType>::class.java
        ).toMutableList()
        else null
    }

    fun setEmergencyResourceType(emergenceResourcesType: List<EmergenceResourcesType>) {
        putSpValue(SP_ER_TYPE, App.instance, KEY_ER_TYPE, mGson.toJson(emergenceResourcesType))
    }

    fun clearEmergencyResourceType() {
        clearSpValue(SP_ER_TYPE, App.instance)
    }
}
