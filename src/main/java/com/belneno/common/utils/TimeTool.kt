/*
 * Converts between millisecond timestamps and formatted strings, moves timestamps to day bounds or
 * by calendar fields, and measures or spells out durations. Each call builds its own
 * SimpleDateFormat or Calendar, so no formatter or calendar object is shared between calls.
 * Calendars use the default time zone. The SECONDS to DAY constants are millisecond counts used by
 * timeDiff and durationToString.
 */
package com.belneno.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object TimeTool {
    /**
     * 返回当前时间戳（毫秒）
     */
    @JvmStatic
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    private val defaultLocale = Locale.CHINA
    private const val defaultFormat = "yyyy-MM-dd HH:mm:ss"

    /**
     * 将时间字符串解析为时间戳
     */
    @JvmStatic
    @JvmOverloads
    fun parseToTimestamp(
        timeString: String?,
        pattern: String = defaultFormat,
        locale: Locale = defaultLocale,
    ): Long? {
        // A null string is parsed as empty, which fails. That parse failure and an invalid pattern
        // both land in the catch and yield null instead of throwing.
        return try {
            val sdf = SimpleDateFormat(pattern, locale)
            sdf.parse(timeString ?: "")?.time
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 返回指定格式的当前日期时间
     */
    fun getCurrentFormatTime(pattern: String = defaultFormat, locale: Locale = defaultLocale) =
        formatTimestamp(currentTimeMillis(), pattern, locale)

    /**
     * 将指定的时间戳格式化为一个字符串日期
     */
    @JvmStatic
    @JvmOverloads
    fun formatTimestamp(
        timestamp: Long,
        pattern: String = defaultFormat,
        locale: Locale = defaultLocale,
    ): String {
        // Unlike parseToTimestamp, an invalid pattern here is not caught and reaches the caller.
        val sdf = SimpleDateFormat(pattern, locale)
        return sdf.format(Date(timestamp))
    }

    /**
     * 在timestamp 的基础上添加时间
     * @param field Calendar.DAY_OF_MONTH
     */
    @JvmStatic
    fun addTime(timestamp: Long, field: Int, value: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        // Calendar.add carries into larger fields: adding 1 DAY_OF_MONTH to January 31 gives
        // February 1.
        calendar.add(field, value)
        return calendar.timeInMillis
    }

    /**
     * 获取当前指定时间戳起始 00:00:00 的时间戳
     */
    @JvmStatic
    fun getDayStart(timestamp: Long): Long {
        // Day boundaries follow the default time zone of Calendar.getInstance, so the same
        // timestamp can map to a different day start on a device in another zone.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    /**
     * 获取当前指定时间戳最后 23:59:59 的时间戳
     */
    @JvmStatic
    fun getDayEnd(timestamp: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
        return calendar.timeInMillis
    }

    /**
     * 返回两个时间戳的内某个单位的差值
     *
     * @param unit 时间单位
     * @return 时间差
     */
    @JvmStatic
    fun timeDiff(startTimeStamp: Long, endTimeStamp: Long, unit: TimeUnit): Long {
        val timeDifference = endTimeStamp - startTimeStamp
        // Integer division truncates toward zero: 90 minutes asked in HOURS gives 1, and an end
        // before the start gives a negative result. Units not listed return the raw millisecond
        // difference.
        return when (unit) {
            TimeUnit.DAYS -> timeDifference / DAY
            TimeUnit.HOURS -> timeDifference / HOUR
            TimeUnit.MINUTES -> timeDifference / MINUTES
            TimeUnit.SECONDS -> timeDifference / SECONDS
            else -> timeDifference
        }

    }

    const val SECONDS: Long = 1000
    const val MINUTES: Long = SECONDS * 60 //分
    const val HOUR: Long = MINUTES * 60 //时
    const val DAY: Long = HOUR * 24 //天

    /**
     * 将一个毫秒值转换成xx时xx分xx秒样式
     */
    fun durationToString(duration: Long): String {
        if (duration <= 0) return "0秒"

        // Sub-second remainders are dropped. For example, 3,725,400 ms gives 3725 s, which is 1
        // hour, 2 minutes and 5 seconds, so the result is "1小时2分5秒". Zero hours or minutes are
        // left out, but seconds always appear.
        val totalSeconds = duration / SECONDS
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60

        val timeText = StringBuilder()
        if (hours > 0) {
            timeText.append(hours).append("小时")
        }
        if (minutes > 0) {
            timeText.append(minutes).append("分")
        }
        timeText.append(seconds).append("秒")
        return timeText.toString()
    }
}
