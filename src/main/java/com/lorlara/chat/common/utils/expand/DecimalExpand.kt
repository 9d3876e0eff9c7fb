/*
 * Converts amounts in fen to yuan using BigDecimal. Every path goes through fenToYuanByNumber,
 * which divides by 100 at scale 2 with HALF_UP, e.g. 12345 becomes 123.45 and 5 becomes 0.05. A
 * String that is not a number makes BigDecimal throw NumberFormatException.
 */
package com.lorlara.chat.common.utils.expand

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 分转元(BigDecimal)
 * @return BigDecimal
 */
fun String.fenToYuanByString() = BigDecimal(this).fenToYuanByNumber()

/**
 * 分转元(BigDecimal)
 * @return BigDecimal
 */
fun Int.fenToYuanByString() = BigDecimal(this).fenToYuanByNumber()
@JvmName("fenToYuanByStringOf") fun fenToYuanByString(fen: Int) = fen.fenToYuanByString()


/**
 * 分转元，去掉小数部分
 * @return String
 */
fun String.fenToYuanByStringNoZero(): String{
    return try {
        var str = BigDecimal(this).fenToYuanByNumber().toString()
        // Cuts the text at the decimal point, e.g. "123.45" becomes "123". With no point, indexOf
        // gives -1 and subSequence throws, so the catch returns the unstripped text.
        str =str.subSequence(0, str.indexOf(".")).toString()
        str
    }catch (e:Exception){
        BigDecimal(this).fenToYuanByNumber().toString()
    }
}
/**
 * 分转元，去掉小数部分
 * @return String
 */
fun Int.fenToYuanByStringNoZero(): String{
    return try {
        var str = BigDecimal(this).fenToYuanByNumber().toString()
        str =str.subSequence(0, str.indexOf(".")).toString()
        str
    }catch (e:Exception){
        BigDecimal(this).fenToYuanByNumber().toString()
    }
}

/**
 * 分转元(BigDecimal)
 * @return BigDecimal
 */
fun BigDecimal.fenToYuanByNumber() = this.divide(BigDecimal(100), 2, RoundingMode.HALF_UP)
