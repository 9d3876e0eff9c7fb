/*
 * Wraps a whole string in a SpannableString and styles the range [start, end) with a colour
 * resource, and optionally also with an absolute size in sp. setSpanSizeOrColor reuses
 * setSpanColor and adds a size span over the same range.
 */
package com.lorlara.chat.common.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat

/**
 * 给一段文字的 [start, end) 设置颜色或字号
 */
object SpannableStringUtils {
    /** [start, end) 使用颜色资源 colorRes */
    fun setSpanColor(context: Context, text: String, colorRes: Int, start: Int, end: Int): SpannableString {
        val span = SpannableString(text)
        // end is clamped to the text length, so for "abc" with end 10 the span covers 0 to 3;
        // start is not clamped.
        span.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
            start, end.coerceAtMost(text.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return span
    }

    /** [start, end) 使用字号 sizeSp（sp）和颜色资源 colorRes */
    fun setSpanSizeOrColor(
        context: Context,
        text: String,
        sizeSp: Float,
        colorRes: Int,
        start: Int,
        end: Int
    ): SpannableString {
        val span = setSpanColor(context, text, colorRes, start, end)
        // sizeSp is truncated toward zero, so 14.8f becomes 14; the true flag makes
        // AbsoluteSizeSpan read the value as sp, not pixels.
        span.setSpan(
            AbsoluteSizeSpan(sizeSp.toInt(), true),
            start, end.coerceAtMost(text.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return span
    }
}
