/*
 * Caches an AMapLocation as Gson JSON and reads it back, giving null when nothing was saved; there
 * is no clear method here.
 */
package com.lorrero.android.safecompus.model.store

import com.amap.api.location.AMapLocation
import com.google.gson.Gson
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue

object LocationStore {
    private const val SP_LOCATION = "sp_location"
    private const val KEY_LOCATION_INFO = "LocationInfo"
    private val mGson: Gson by lazy {
        Gson()
    }

    fun setLocationGps(location: AMapLocation) {
        putSpValue(KEY_LOCATION_INFO, App.instance, SP_LOCATION, mGson.toJson(location))
    }

    fun getLocationGps(): AMapLocation? {
        // Reading and writing pass KEY_LOCATION_INFO and SP_LOCATION in the same argument
        // positions, so the two calls must change together.
        val locationInfo = getSpValue(KEY_LOCATION_INFO, App.instance, SP_LOCATION, "")
        return if (locationInfo.isNotEmpty()) mGson.fromJson(locationInfo, AMapLocation::class.java) else null
    }
}
