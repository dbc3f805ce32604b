package com.lorrero.android.safecompus.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * 当前进程是不是应用的主进程（进程名等于包名）。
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
    return am?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
}
