package com.lorrero.android.safecompus.common.wheel.widget

import android.content.Context
import androidx.annotation.StringRes

/**
 * A string resource, formatted with the arguments when there are any.
 */
object TextFormatUtil {

    @JvmStatic
    fun getTextFormat(context: Context, @StringRes id: Int, vararg args: Any?): String =
        if (args.isEmpty()) context.getString(id) else context.getString(id, *args)
}
