/*
 * Reads the installed package's first signing certificate and hashes it with SHA-1 into
 * colon-separated uppercase hex.
 */
package com.lorrero.android.safecompus.utils

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/**
 * The app's signature: on an AMap location error its SHA1 is logged, to check the key's setup.
 */
object RandUtils {

    /**
     * SHA1 of the installed package's signature, as "AB:CD:…"; "" when unknown.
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
            // and 0xFF turns a negative byte into 0..255, so byte -1 prints as FF; %02X keeps
            // single digits two wide, so 10 prints as 0A.
            digest.joinToString(":") { String.format("%02X", it.toInt() and 0xFF) }
        } catch (e: Exception) {
            ""
        }
    }
}
