/*
 * Extension helpers for strings: resizing part of the text with a span, regex letter checks,
 * masking a phone-style number, reading an asset file, splitting, parsing JSON with GsonUtils and
 * trimming by UTF-8 byte count. The functions share no state, and several swallow exceptions to
 * return an empty, null or partial result.
 */
package com.lorlara.chat.common.utils.expand

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import com.blankj.utilcode.util.GsonUtils
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.regex.Pattern

/**
 * 变更文字部分字号大小
 * @param formIndex Int
 * @param endIndex Int
 * @param textSize Float
 * @return SpannableString
 */
fun String.rangeChangeTvSize(
    formIndex: Int,
    endIndex: Int,
    textSize: Float
): SpannableString {
    // The span runs from formIndex inclusive to endIndex exclusive; setSpan throws if either lies
    // outside the text.
    val mSpannableString = SpannableString(this)
    mSpannableString.setSpan(
        AbsoluteSizeSpan(textSize.sp2Px().toInt()),
        formIndex,
        endIndex,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return mSpannableString
}

//判断是否为字母或数字开头扩展函数
fun String.isLetter(): Boolean = Regex("^[a-z0-9A-Z].*").matches(this)

//判断是否含有字母的扩展函数
fun String.isContainLetter(): Boolean = Pattern.compile(
    ".*[a-zA-Z]+.*",
    Pattern.CASE_INSENSITIVE or Pattern.DOTALL
).matcher(this).matches()
/**
 * Renamed for the JVM because the extension above compiles to a static isContainLetter(String)
 * with the same signature.
 */
@JvmName("isContainLetterOf") fun isContainLetter(text: String) = text.isContainLetter()

//判断是否全部字母的扩展函数
fun String.isAllLetter(): Boolean = this.matches(Regex("[a-zA-Z]+"))

/**
 * 隐藏中间部分，第4位起替换为 ****
 */
fun String.hideMiddlePhone(): String {
    var str = this
    // Removes indices 3 to 6, so input under 7 characters throws; then **** goes in at index 3,
    // e.g. 13812345678 becomes 138****5678.
    str = str.replaceRange(3..6, "")
    val s = StringBuilder(str)
    for (i in 0..s.length) {
        if (i == 3) {
            s.insert(i, "****")
        }
    }
    return s.toString()
}

/**
 * 获取assets文件，读到空行或文件末尾为止
 * @param context Context
 * @return String
 */
fun String.assetsFileToString(context: Context): String {
    val inputStream: InputStream
    val stringBuilder = StringBuilder()
    try {
        inputStream = context.assets.open(this)
        val bf = BufferedReader(InputStreamReader(inputStream))
        bf.use {
            var line = bf.readLine()
            // Stops at the first empty line or end of file; lines join with no separator, and an
            // exception keeps what was read.
            while (line?.isNotEmpty() == true) {
                stringBuilder.append(line)
                line = bf.readLine()
            }
        }
    } catch (ex: Exception) {
    }
    return stringBuilder.toString()
}

/*
 * 将string转成List
 */
fun String.splitToMutableList(regex: String): MutableList<String> {
    // The argument is matched as literal text, not as a pattern.
    return this.split(regex).toMutableList()
}

/**
 * json string convert to T
 */
fun <T> String.toJsonObject(type: Class<T>): T? {
    return try {
        return GsonUtils.fromJson<T>(this, type)
    } catch (e: Exception) {
        null
    }
}

/**
 * 判断长度 并截取字符串
 */
fun String.substringByByteLength(subSize: Int, appendStr: String? = null): String {
    val size: Int = "国".toByteArray(Charsets.UTF_8).size
    // The limit is subSize times the UTF-8 size of one CJK character.
    val _len = size * subSize
    var strList: MutableList<String> = mutableListOf()
    var _str = this//待判断字符串
    if (this.toByteArray(Charsets.UTF_8).size > _len) {//大于指定长度则进行操作
        _str.toCharArray().forEach {
            strList.add(it.toString())
        }
        try {
            var count = 0
            for ((index, value) in strList.withIndex()) {
                count += value.toByteArray(Charsets.UTF_8).size
                // Includes the character that reaches the limit: subSize 2 gives 6 bytes, and
                // ab国国c counts 1, 2, 5, 8, keeping ab国国.
                if (count >= _len) {
                    // 累计字节数达到 _len 时  去到临界值 把后面集合都剔除
                    strList = strList.subList(0, if (index + 1 < strList.size) index + 1 else index)
                    break
                }
            }
        } catch (e: Exception) {
        }
        val _sb = StringBuffer()
        strList.forEach {
            _sb.append(it)
        }
        //如果添加字符不为空则补上
        if (!appendStr.isNullOrEmpty()) {
            _sb.append(appendStr)
        }
        return _sb.toString()
    } else {
        return this
    }
}
