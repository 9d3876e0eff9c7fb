/*
 * Turns millisecond timestamps and second counts into display strings for chat lists and
 * durations. Message times from today get an "HH:mm" clock with a Chinese period-of-day prefix
 * chosen by hour, while older ones get a date. Durations are split into day, hour, minute and
 * second fields with zero-padded formatting. formatSecondByMill and formatSecondByMills reuse
 * formatSeconds for the part under a day, and formatForAdapter passes today's elapsed seconds to
 * formatSecondForAdapter. The object keeps no state.
 */
package com.lorlara.chat.common.utils

import com.lorlara.chat.common.utils.expand.formatDate
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {


    /**
     * 获取聊天时间显示
     *
     */
    fun getMsgFormatTime(msgTimeMillis: Long): String {
        val isToday = com.blankj.utilcode.util.TimeUtils.isToday(msgTimeMillis)
        return if (isToday) {
            val time = com.blankj.utilcode.util.TimeUtils.millis2String(msgTimeMillis, "HH:mm")
            // The first two characters of "HH:mm" are the 24-hour hour, e.g. "14:05" gives 14,
            // which falls in 13..17 and gets the afternoon prefix; hours 0 to 4 match no range and
            // take the last branch.
            val key = time.substring(0, 2).toInt()
            if (key in 13..17) "下午 $time" else if (key in 11..12) "中午 $time" else if (key in 5..10) "早上 $time" else if (key in 18..24) "晚上 $time" else "凌晨 $time"
        } else com.blankj.utilcode.util.TimeUtils.millis2String(msgTimeMillis, "yyyy/MM/dd")
    }

    /**
     * 计算两个日期之间相差的天数
     */
    private fun differentDays(msgTime: Date, nowTime: Date): Int {
        val msgCalendar = Calendar.getInstance()
        msgCalendar.time = msgTime
        val nowCalendar = Calendar.getInstance()
        nowCalendar.time = nowTime
        // Compares day-of-year values, so the result counts calendar days, not elapsed 24-hour
        // spans.
        val msgDay = msgCalendar[Calendar.DAY_OF_YEAR]
        val nowDay = nowCalendar[Calendar.DAY_OF_YEAR]
        val msgYear = msgCalendar[Calendar.YEAR]
        val nowYear = nowCalendar[Calendar.YEAR]
        if (msgYear != nowYear) {  //不同一年
            var timeDistance = 0
            var i = msgYear
            // Adds a full year length for each year from msgYear up to nowYear minus one, then
            // corrects by the day-of-year gap; e.g. day 365 of a non-leap year to day 1 of the
            // next gives 365 + (1 - 365) = 1.
            while (i < nowYear) {
                // Gregorian leap rule: divisible by 400, or divisible by 4 but not by 100.
                timeDistance += if (i % 100 == 0 && i % 400 == 0 || i % 100 != 0 && i % 4 == 0) { //闰年
                    366
                } else {  //不是闰年
                    365
                }
                i++
            }
            return timeDistance + (nowDay - msgDay)
        } else {    //同一年
            return nowDay - msgDay
        }
    }

    /**
     * Uses mm:ss below an hour and hh:mm:ss above, e.g. 59 gives "00:59" and 3725 gives
     * "01:02:05"; zero or negative input gives "00:00".
     */
    fun formatSeconds(seconds: Long): String {
        var timeStr: String? = ""
        when {
            seconds <= 0 -> timeStr = "00:00"
            seconds < 60 -> timeStr =
                String.format(Locale.getDefault(), "00:%02d", seconds % 60)//秒
            seconds < 3600 -> timeStr =
                String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)//分钟
            else -> timeStr = String.format(
                Locale.getDefault(), "%02d:%02d:%02d",
                seconds / 3600, seconds % 3600 / 60, seconds % 60
            )
        }
        return timeStr
    }


    fun formatSecond(seconds: Long): String {
        var timeStr: String? = ""
        when {
            seconds <= 0 -> timeStr = "0分"
            seconds < 60 -> timeStr = String.format(Locale.getDefault(), "%02d秒", seconds % 60)//秒
            seconds < 3600 -> timeStr = String.format(
                Locale.getDefault(), "%02d分%02d秒",
                seconds / 60, seconds % 60
            )//分钟
            else -> timeStr = String.format(
                Locale.getDefault(), "%02d时%02d分",
                seconds / 3600, seconds % 3600 / 60
            ) //小时
        }
        return timeStr
    }

    fun formatSecondByMill(millTime: Long, dayUnit: String = "天"): String {
        var timeStr = ""
        // Exactly one day, 86,400,000 ms, still takes this branch, and formatSeconds renders
        // 86,400 seconds as "24:00:00".
        timeStr = if (millTime <= 1000 * 60 * 60 * 24) {
            formatSeconds(millTime / 1000)
        } else {
            val days: Long = (millTime / (1000 * 60 * 60 * 24))
            // Milliseconds left after whole days, in seconds; e.g. 90,061,000 ms gives days 1 and
            // rest 3661, printed as "1天 01:01:01".
            val restTime = (millTime - days * (1000 * 60 * 60 * 24)) / 1000
            days.toString() + dayUnit + " " + formatSeconds(restTime)
        }
        return timeStr
    }

    fun formatSecondByMills(millTime: Long, dayUnit: String = "天"): List<String> {
        val timeStr = ArrayList<String>()
        // Returns one entry up to a day; beyond that, the day part and the clock part are separate
        // entries.
        if (millTime <= 1000 * 60 * 60 * 24) {
            timeStr.add(formatSeconds(millTime / 1000))
        } else {
            val days: Long = (millTime / (1000 * 60 * 60 * 24))
            val restTime = (millTime - days * (1000 * 60 * 60 * 24)) / 1000
            timeStr.add(days.toString() + dayUnit)
            timeStr.add(formatSeconds(restTime).toString())
        }
        return timeStr
    }

    fun formatForAdapter(tagTime: Long): String {
        if (com.blankj.utilcode.util.TimeUtils.isToday(tagTime)) {
            // abs keeps a slightly future timestamp from giving a negative count.
            return formatSecondForAdapter(Math.abs(System.currentTimeMillis() - tagTime) / 1000)
        } else {
            return tagTime.formatDate("MM/dd")
        }
    }

    private fun formatSecondForAdapter(seconds: Long): String {
        var timeStr: String? = ""
        when {
            seconds <= 0 -> timeStr = "刚刚"
            // Any gap from 1 to 59 seconds is shown as one minute ago.
            seconds < 60 -> timeStr = "1分钟前"
            // "%2d" pads with a space, not a zero, e.g. 300 seconds gives " 5分钟前".
            seconds < 3600 -> timeStr = String.format(Locale.getDefault(), "%2d分钟前", seconds / 60)
            else -> timeStr = String.format(Locale.getDefault(), "%2d小时前", seconds / 3600)
        }
        return timeStr


    }


    @Throws(ParseException::class)
    private fun getTodayEarlyTime(): Long {
        val todayInfo = Date(System.currentTimeMillis()) //当前时间
        val sf = SimpleDateFormat("yyyy-MM-dd")
        // Formatting to "yyyy-MM-dd" and parsing back drops the time of day, giving local midnight
        // in milliseconds.
        val todayEarlyDate = sf.parse(sf.format(todayInfo.time)) //当天凌晨
        return todayEarlyDate.time
    }




}
