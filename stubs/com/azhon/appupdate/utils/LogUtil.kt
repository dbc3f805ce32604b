// Stand-in for AppUpdate (com.azhon.appupdate), which no registry here serves: its debug log, written to android.util.Log.
package com.azhon.appupdate.utils

import android.util.Log

object LogUtil {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
