package com.lorrero.android.safecompus.utils

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/**
 * 应用签名信息：高德定位出错时把签名 SHA1 写进日志，用来核对 Key 的配置。
 */
object RandUtils {

    /**
     * 当前安装包签名的 SHA1，形如 "AB:CD:…"；取不到时返回空串。
     */
    @JvmStatic
    fun sHA1(context: Context): String {
        return try {
            @Suppress("DEPRECATION")
            val info = context.packageManager.getPackageInfo(
                context.packageName, PackageManager.GET_SIGNATURES
            )
            @Suppress("DEPRECATION")
            val signature = info.signatures?.firstOrNull() ?: return ""
            val digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray())
            digest.joinToString(":") { String.format("%02X", it.toInt() and 0xFF) }
        } catch (e: Exception) {
            ""
        }
    }
}
