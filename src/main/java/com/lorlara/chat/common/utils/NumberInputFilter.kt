package com.lorlara.chat.common.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 金额输入：只允许数字和一个小数点，最多两位小数，整数部分不能以多个 0 开头，不能以小数点开头。
 * 例如允许 "0.01"、"12.5"，拒绝 ".5"、"00"、"1.234"。
 */
class NumberInputFilter : InputFilter {
    private val amount = Regex("^(0|[1-9]\\d*)(\\.\\d{0,2})?$")

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        // null keeps the input; "" drops it. Deleting down to an empty field is always allowed.
        return if (result.isEmpty() || amount.matches(result)) null else ""
    }
}
