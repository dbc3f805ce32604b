package com.lorrero.android.safecompus.common.core

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences access: name is the file, key the key.
 * The type follows default / value (String, Int, Long, Float, Boolean).
 */
private fun sp(name: String, context: Context): SharedPreferences =
    context.getSharedPreferences(name, Context.MODE_PRIVATE)

/**
 * The value of key in file name, or default.
 */
@Suppress("UNCHECKED_CAST")
fun <T> getSpValue(name: String, context: Context, key: String, default: T): T {
    val sp = sp(name, context)
    val value: Any? = when (default) {
        is String -> sp.getString(key, default)
        is Int -> sp.getInt(key, default)
        is Long -> sp.getLong(key, default)
        is Float -> sp.getFloat(key, default)
        is Boolean -> sp.getBoolean(key, default)
        else -> throw IllegalArgumentException("不支持的类型: ${default?.let { it::class.java.name }}")
    }
    return value as T
}

/**
 * Writes key in file name; null removes it.
 */
fun <T> putSpValue(name: String, context: Context, key: String, value: T) {
    val editor = sp(name, context).edit()
    when (value) {
        null -> editor.remove(key)
        is String -> editor.putString(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Float -> editor.putFloat(key, value)
        is Boolean -> editor.putBoolean(key, value)
        else -> throw IllegalArgumentException("不支持的类型: ${(value as Any).javaClass.name}")
    }
    editor.apply()
}

/**
 * Clears file name.
 */
fun clearSpValue(name: String, context: Context) {
    sp(name, context).edit().clear().apply()
}
