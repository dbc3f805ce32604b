package com.lorrero.android.safecompus.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 日期工具：上报时间、时间选择器结果和页面上"几月几日"的文字。
 */
object DateUtil {

    private const val PATTERN_FULL = "yyyy-MM-dd HH:mm:ss"

    /**
     * 毫秒时间戳转 "yyyy-MM-dd HH:mm:ss"（接口的 occurTime/createTime 都用这个格式）。
     */
    @JvmStatic
    fun stampToDate(stamp: Long): String {
        return SimpleDateFormat(PATTERN_FULL, Locale.CHINA).format(Date(stamp))
    }

    /**
     * 时间选择器选中的日期转 "yyyy-MM-dd HH:mm:ss"；没有选中时返回空串。
     */
    @JvmStatic
    fun getSelectTime(date: Date?): String {
        if (date == null) return ""
        return SimpleDateFormat(PATTERN_FULL, Locale.CHINA).format(date)
    }

    /**
     * 当前月份（1-12）。
     */
    @JvmStatic
    fun getMonth(): String {
        return (Calendar.getInstance().get(Calendar.MONTH) + 1).toString()
    }

    /**
     * 当月的第几天。
     */
    @JvmStatic
    fun getDay(): String {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString()
    }

    /**
     * 今天，"M月d" 形式，调用方在后面接 "日"。
     */
    @JvmStatic
    fun getCurrentDay(): String {
        return getMonth() + "月" + getDay()
    }
}
