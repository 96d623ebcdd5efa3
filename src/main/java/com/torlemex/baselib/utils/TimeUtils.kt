/*
 * Converts between epoch milliseconds and formatted text using Chinese-locale formatters. It also
 * maps a yyyy-MM-dd string to a weekday label from WEEKS.
 */
package com.torlemex.baselib.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object TimeUtils {

    private val WEEKS = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    //毫秒 -> 指定格式的时间
    fun getDateTimerToString(millis: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(millis)

    //指定格式的时间 -> 毫秒，解析失败时为 0
    fun getStringToDateTimer(time: String, pattern: String): Long = try {
        // Builds a new SimpleDateFormat in the default time zone on each call. Unparseable text
        // yields 0.
        SimpleDateFormat(pattern, Locale.CHINA).parse(time)?.time ?: 0L
    } catch (e: ParseException) {
        0L
    }

    fun getTimeCalender(millis: Long): Calendar = Calendar.getInstance().apply { timeInMillis = millis }

    //yyyy-MM-dd -> 周几
    fun getDayofWeek(date: String): String {
        val millis = getStringToDateTimer(date, "yyyy-MM-dd")
        // 0 stands for a failed parse here, so the result is an empty string.
        if (millis == 0L) return ""
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEKS; Sunday
        // maps to WEEKS[0].
        return WEEKS[getTimeCalender(millis).get(Calendar.DAY_OF_WEEK) - 1]
    }
}
