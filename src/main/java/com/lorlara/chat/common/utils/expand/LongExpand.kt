/*
 * Time helpers on Long values. They produce a chat timestamp label, clock-style durations, a
 * within-24-hours check, pattern formatting in the China locale, a fixed five-minute span in
 * milliseconds, and a step table of audio-bubble widths in dp.
 */
package com.lorlara.chat.common.utils.expand

import cn.finalteam.toolsfinal.DateUtils

import com.blankj.utilcode.util.TimeUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.abs

/**
 * 消息展示时间
 * @receiver Long
 * @return String
 */
fun Long.getMsgFormatTime(): String {
    val date = Date(this)
    //根据时间判断消息属于哪个时间范围
    val h = DateUtils.getHour(date)
    // Hours run 0–23 and are tested from the top down, so hour 12 falls in the 11–12 band and hour
    // 3 falls in the else band.
    val type = when {
        h >= 18 -> "晚上"
        h >= 13 -> "下午"
        h >= 11 -> "中午"
        h >= 5 -> "早上"
        else -> "凌晨"
    }
    //当天日期展示  时段 HH:mm  其他日期展示 yyyy年MM月dd日
    return if (TimeUtils.isToday(date)) {
        "$type ${DateUtils.format(date, "HH:mm")}"
    } else
        DateUtils.format(Date(this), "yyyy年MM月dd日 ")
}

/**
 * The receiver is counted in seconds, e.g. 75 gives "01:15" and 3725 gives "01:02:05"; zero and
 * negative values give "00:00".
 */
fun Long.formatSeconds(): String {
    return when {
        this <= 0L -> "00:00"
        this < 60L -> String.format(Locale.getDefault(), "00:%02d", this % 60)
        this < 3600L -> String.format(
            Locale.getDefault(),
            "%02d:%02d",
            this / 60,
            this % 60
        )
        else -> String.format(
            Locale.getDefault(),
            "%02d:%02d:%02d",
            this / 3600,
            this % 3600 / 60,
            this % 60
        )
    }
}

/**
 * 与当前时间相差一天以内
 */
@JvmName("isThreeDayInOf") fun isThreeDayIn(time: Long) = time.isThreeDayIn()
fun Long.isThreeDayIn(): Boolean {
    val dateDiff = System.currentTimeMillis() - this
    // Uses the absolute difference, so times up to 86,400,000 ms in the future also count.
    return abs(dateDiff) <= (24 * 60 * 60 * 1000)
}

/**
 * eee, yyyy-MM-dd HH:mm
 * 格式化日期
 */
@JvmName("formatDateOf") fun formatDate(time: Long, format: String) = time.formatDate(format)
fun Long.formatDate(format: String): String {
    val sdf = SimpleDateFormat(format, Locale.CHINA)
    return sdf.format(Date(this))
}

/**
 * Ignores the receiver and returns the Int 300000.
 */
fun Long.fiveMinutes() = 5 * 60 * 1000

/**
 * From 2 to 9 the width grows 8 per step. After that it grows 16 per ten-wide band. Negative
 * values and values of 60 or more fall to 226.
 */
fun Long.audioLengthDp() = when (this) {
    in 0L..1L -> 66
    2L -> 74
    3L -> 82
    4L -> 90
    5L -> 98
    6L -> 106
    7L -> 114
    8L -> 122
    9L -> 130
    in 10L..19L -> 146
    in 20L..29L -> 162
    in 30L..39L -> 178
    in 40L..49L -> 194
    in 50L..59L -> 210
    else -> 226
}
