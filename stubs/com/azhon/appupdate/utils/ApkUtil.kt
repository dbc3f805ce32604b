// Stand-in for AppUpdate (com.azhon.appupdate), which no registry here serves: the app's own version code and name, read from the PackageManager.
package com.azhon.appupdate.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build

object ApkUtil {
    @JvmStatic
    fun getVersionCode(context: Context): Long {
        val info = packageInfo(context) ?: return -1L
        return if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else @Suppress("DEPRECATION") info.versionCode.toLong()
    }

    @JvmStatic
    fun getVersionName(context: Context): String? = packageInfo(context)?.versionName

    private fun packageInfo(context: Context): PackageInfo? =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
            null
        }
}
