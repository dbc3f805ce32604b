/*
 * Activities created after init are tracked in creation order and dropped when destroyed, and
 * start and finish both read that list. init has to run before any activity is created, or those
 * activities are never seen. Calling start before init, with no tracked activity, fails on the
 * unset application. Extras go through one typed dispatch that picks the matching Intent.putExtra
 * overload at runtime.
 */
package com.lorrero.android.safecompus.common.core

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import java.util.LinkedList

/**
 * Keeps the activity stack (init registers lifecycle callbacks). start launches from the top activity
 * (or the Application with NEW_TASK); finish closes the activities of the given classes.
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
     * Starts clazz with params as intent extras, typed by value (null values left out).
     */
    fun start(clazz: Class<out Activity>, params: Map<String, Any?> = emptyMap()) {
        // Finishing activities are skipped, so a screen that is closing itself hands the launch to
        // the one below it.
        val current = activities.lastOrNull { !it.isFinishing }
        val intent = Intent(current ?: application, clazz)
        params.forEach { (key, value) -> putExtra(intent, key, value) }
        if (current == null) {
            // Starting an activity from a non-activity context needs NEW_TASK, or startActivity
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            application.startActivity(intent)
        } else {
            current.startActivity(intent)
        }
    }

    /**
     * Finishes every activity in the stack of these classes.
     */
    fun finish(vararg clazz: Class<out Activity>) {
        // Matches the exact class only, so subclasses of a listed class stay open. filter copies
        // the list first, so removals made by the destroy callback do not disturb the loop.
        activities.filter { it.javaClass in clazz }.forEach { it.finish() }
    }

    @Suppress("UNCHECKED_CAST")
    private fun putExtra(intent: Intent, key: String, value: Any?) {
        // Order matters: String comes before CharSequence and Serializable, Bundle before
        // Parcelable, and typed arrays before Serializable. Each value therefore takes its most
        // specific overload; for example, a String is read back with getStringExtra, not as a
        // Serializable.
        when (value) {
            // null values are left out, so the receiver sees the key as absent and gets its
            // default.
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
                // isArrayOf checks the runtime element type, so a String array keeps its type;
                // other object arrays go in as Serializable.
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
