/*
 * Turns the gap between two epoch-millisecond times into a relative label.
 */
package com.torlemex.baselib.utils

object TimeUtils2 {

    private const val MINUTE = 60 * 1000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    //相对时间：刚刚、x分钟前、x小时前、x天前，一周以上显示日期
    fun getStandardDate(now: Long, time: Long): String {
        val diff = now - time
        return when {
            // A negative gap, where time is after now, also lands here.
            diff < MINUTE -> "刚刚"
            // Integer division truncates, so a gap of 150000 ms gives 2分钟前.
            diff < HOUR -> "${diff / MINUTE}分钟前"
            diff < DAY -> "${diff / HOUR}小时前"
            diff < 7 * DAY -> "${diff / DAY}天前"
            else -> TimeUtils.getDateTimerToString(time, "yyyy-MM-dd")
        }
    }
}
