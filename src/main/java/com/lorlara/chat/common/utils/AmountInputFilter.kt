/*
 * Rejects keystrokes and pastes that would make an EditText hold anything other than a positive
 * amount: no leading "0" or ".", digits plus at most one dot, a value no larger than
 * Int.MAX_VALUE, and at most two decimals. Returning "" drops the input, and returning the
 * replaced span of dest keeps the field as it was.
 */
package com.lorlara.chat.common.utils

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import java.util.regex.Matcher
import java.util.regex.Pattern

class AmountInputFilter : InputFilter {
    val MAX_VALUE = Int.MAX_VALUE
    //保留小数几个
    val PONTINT_LENGTH = 2
    /**
     * Matches the whole chunk, so any inserted text holding a non-digit, such as a pasted "1.5",
     * fails.
     */
    var p: Pattern? = Pattern.compile("[0-9]*")

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val sourceText = dest.toString()
        val destText = dest.toString()

        val beforeTxt: String

        /* 验证非数字或者小数点的情况 */if (!TextUtils.isEmpty(source)) {
            if (destText.isEmpty() && source[0].toString() == ".") return ""

            //第一次开始输入时
            if (destText == "" && source.isNotEmpty()) {
                // On an empty field, a leading "0" is refused, so amounts start with 1-9.
                if (source[0].toString() == "." || source[0].toString() == "0") {
                    return ""
                }
            }
            val matcher: Matcher = p!!.matcher(source) //正则表达式
            if (sourceText.contains(".")) {
                if (!matcher.matches()) {
                    return ""
                }
            } else {
                // When no dot exists yet, a lone "." is the only non-digit chunk let through; once
                // a dot exists, another one is refused.
                if (!matcher.matches() && source.toString() != ".") {
                    return ""
                }
            }
            if (source.toString() != "") {
                val temp = destText + source
                // The candidate is built by appending the new text, whatever the cursor position.
                if (temp.toDouble() > MAX_VALUE) {
                    return dest.subSequence(dstart, dend)
                } else if (temp.toDouble() == MAX_VALUE.toDouble() && source.toString() == ".") {
                    return dest.subSequence(dstart, dend)
                }
            }
            /* 验证小数位精度 */if (sourceText.contains(".")) {
                val index = sourceText.indexOf(".")
                // Example: dest "12.34" with the dot at 2 and the cursor at the end (dend 5) gives
                // 3 > 2, so a third decimal is refused.
                val diff: Int = dend - index
                if (diff > PONTINT_LENGTH) {
                    return dest.subSequence(dstart, dend)
                }
            }
            beforeTxt = source.toString()
        } else {
            beforeTxt = ""
        }
        return beforeTxt
    }
}
