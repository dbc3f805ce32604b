package com.lorrero.android.safecompus.model.store

import androidx.appcompat.app.AppCompatDelegate
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue

/**
 * App settings, kept in sp_settings.
 */
object SettingsStore {

    private const val SP_SETTINGS = "sp_settings"
    private const val KEY_NIGHT_MODE = "nightMode"
    private const val KEY_WEB_TEXT_ZOOM = "webTextZoom"

    /** Default web text zoom (percent). */
    private const val DEFAULT_WEB_TEXT_ZOOM = 100

    /**
     * Dark mode (AppCompatDelegate.MODE_NIGHT_*), off by default; setting it saves and applies it.
     */
    var nightMode: Int
        get() = getSpValue(SP_SETTINGS, App.instance, KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_NO)
        set(value) {
            putSpValue(SP_SETTINGS, App.instance, KEY_NIGHT_MODE, value)
            AppCompatDelegate.setDefaultNightMode(value)
        }

    /** WebView text zoom (percent). */
    val webTextZoom: Int
        @JvmName("webTextZoom") get() = getWebTextZoom()

    fun getWebTextZoom(): Int =
        getSpValue(SP_SETTINGS, App.instance, KEY_WEB_TEXT_ZOOM, DEFAULT_WEB_TEXT_ZOOM)

    /** Saves the web text zoom chosen in the settings; pages opened later use it. */
    fun setWebTextZoom(zoom: Int) =
        putSpValue(SP_SETTINGS, App.instance, KEY_WEB_TEXT_ZOOM, zoom)
}
