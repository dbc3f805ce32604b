package com.lorrero.android.safecompus.common.core

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import java.util.LinkedList

/**
 * 管理 Activity 栈：init 时注册生命周期回调，记录所有存活的 Activity，
 * start 从栈顶的 Activity（没有时用 Application + NEW_TASK）启动新页面，finish 关闭指定类的页面。
 */
object ActivityHelper {

    private lateinit var application: Application
    private val activities = LinkedList<Activity>()

    fun init(application: Application) {
        this.application = application
        application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /**
     * 启动 clazz，params 的每一项按值的类型放进 Intent 的 extras（值为 null 的不放）。
     */
    fun start(clazz: Class<out Activity>, params: Map<String, Any?> = emptyMap()) {
        val current = activities.lastOrNull { !it.isFinishing }
        val intent = Intent(current ?: application, clazz)
        params.forEach { (key, value) -> putExtra(intent, key, value) }
        if (current == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            application.startActivity(intent)
        } else {
            current.startActivity(intent)
        }
    }

    /**
     * 关闭栈中所有属于这些类的 Activity。
     */
    fun finish(vararg clazz: Class<out Activity>) {
        activities.filter { it.javaClass in clazz }.forEach { it.finish() }
    }

    @Suppress("UNCHECKED_CAST")
    private fun putExtra(intent: Intent, key: String, value: Any?) {
        when (value) {
            null -> Unit
            is String -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Short -> intent.putExtra(key, value)
            is Byte -> intent.putExtra(key, value)
            is Char -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Array<*> -> when {
                value.isArrayOf<String>() -> intent.putExtra(key, value as Array<String>)
                value.isArrayOf<Parcelable>() -> intent.putExtra(key, value as Array<Parcelable>)
                else -> intent.putExtra(key, value as Serializable)
            }
            is IntArray -> intent.putExtra(key, value)
            is LongArray -> intent.putExtra(key, value)
            is BooleanArray -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("extra $key 的类型不支持: ${value.javaClass.name}")
        }
    }
}
