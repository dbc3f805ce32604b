package com.lorrero.android.safecompus.model.store

import androidx.appcompat.app.AppCompatDelegate
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.common.core.getSpValue
import com.lorrero.android.safecompus.common.core.putSpValue

/**
 * 应用设置，存在 sp_settings 文件里。
 */
object SettingsStore {

    private const val SP_SETTINGS = "sp_settings"
    private const val KEY_NIGHT_MODE = "nightMode"
    private const val KEY_WEB_TEXT_ZOOM = "webTextZoom"

    /** 默认的网页文字缩放（百分比）。 */
    private const val DEFAULT_WEB_TEXT_ZOOM = 100

    /**
     * 深色模式（AppCompatDelegate.MODE_NIGHT_*），默认不使用深色。赋值时保存并立即应用。
     */
    var nightMode: Int
        get() = getSpValue(SP_SETTINGS, App.instance, KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_NO)
        set(value) {
            putSpValue(SP_SETTINGS, App.instance, KEY_NIGHT_MODE, value)
            AppCompatDelegate.setDefaultNightMode(value)
        }

    /** WebView 的文字缩放（百分比）。 */
    val webTextZoom: Int
        @JvmName("webTextZoom") get() = getWebTextZoom()

    fun getWebTextZoom(): Int =
        getSpValue(SP_SETTINGS, App.instance, KEY_WEB_TEXT_ZOOM, DEFAULT_WEB_TEXT_ZOOM)

    /** 保存网页文字缩放（设置页选择），之后打开的网页按它显示。 */
    fun setWebTextZoom(zoom: Int) =
        putSpValue(SP_SETTINGS, App.instance, KEY_WEB_TEXT_ZOOM, zoom)
}
