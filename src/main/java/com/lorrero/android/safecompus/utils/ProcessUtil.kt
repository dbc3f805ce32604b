/*
 * Tells whether the code runs in the process named after the package. On Android P and later the
 * process name is read directly; on older versions it is looked up by pid among the running
 * processes.
 */
package com.lorrero.android.safecompus.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * Whether this is the app's main process (named as the package).
 */
fun isMainProcess(context: Context): Boolean {
    return context.packageName == currentProcessName(context)
}

private fun currentProcessName(context: Context): String? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return Application.getProcessName()
    }
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    val pid = Process.myPid()
    // Null when the service or its list is unavailable or the pid isn't listed; isMainProcess then
    // returns false.
    return am?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
}
