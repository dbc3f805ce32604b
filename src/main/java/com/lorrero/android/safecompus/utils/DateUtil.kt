/*
 * Turns epoch milliseconds and picker dates into the full date-time text, and builds today's
 * month-day label from the system calendar. Each call builds its own formatter or calendar, so no
 * state is shared between calls.
 */
package com.lorrero.android.safecompus.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates: report times, time picker results and the screens' month-day text.
 */
object DateUtil {

    private const val PATTERN_FULL = "yyyy-MM-dd HH:mm:ss"

    /**
     * Epoch milliseconds as "yyyy-MM-dd HH:mm:ss" (the format of occurTime/createTime).
     */
    @JvmStatic
    fun stampToDate(stamp: Long): String {
        // The device's default time zone applies, and Locale.CHINA fixes the digits and separators
        // whatever the user's language.
        return SimpleDateFormat(PATTERN_FULL, Locale.CHINA).format(Date(stamp))
    }

    /**
     * The picked date as "yyyy-MM-dd HH:mm:ss"; "" when none.
     */
    @JvmStatic
    fun getSelectTime(date: Date?): String {
        if (date == null) return ""
        return SimpleDateFormat(PATTERN_FULL, Locale.CHINA).format(date)
    }

    /**
     * The current month (1-12).
     */
    @JvmStatic
    fun getMonth(): String {
        // Calendar.MONTH counts from 0, so January's 0 becomes "1", with no leading zero.
        return (Calendar.getInstance().get(Calendar.MONTH) + 1).toString()
    }

    /**
     * The day of the month.
     */
    @JvmStatic
    fun getDay(): String {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString()
    }

    /**
     * Today as "M月d"; the caller appends "日".
     */
    @JvmStatic
    fun getCurrentDay(): String {
        // For month 3, day 5 this gives "3月5".
        return getMonth() + "月" + getDay()
    }
}
