package com.lorrero.android.safecompus.common.wheel.widget

import android.content.Context
import androidx.annotation.StringRes

/**
 * 取字符串资源，有参数时按资源中的格式填入。
 */
object TextFormatUtil {

    @JvmStatic
    fun getTextFormat(context: Context, @StringRes id: Int, vararg args: Any?): String =
        if (args.isEmpty()) context.getString(id) else context.getString(id, *args)
}
