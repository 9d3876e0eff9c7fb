/*
 * Stateless helpers for add, subtract, multiply, divide and round. They go through BigDecimal and
 * return a Double, a "0.00"-formatted String, or a BigDecimal. Most Double inputs pass through
 * toString first, so BigDecimal sees 0.1 rather than its binary expansion. The exceptions are
 * compare and setDifScare(Double), which take the exact binary value. The integer 4 passed to
 * setScale is BigDecimal's ROUND_HALF_UP constant.
 */
package com.lorlara.chat.common.utils

import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * 由于Java的简单类型不能够精确的对浮点数进行运算，这个工具类提供精
 ***
 * 确的浮点数运算，包括加减乘除和四舍五入。
 */
object BigDecimalUtils {
    //默认除法运算精度
    private const val DEF_DIV_SCALE = 10


    /**
     * Shared by the String-returning sub and mul overloads. It always prints exactly two decimals,
     * for example sub(0.3, 0.1) gives "0.20".
     */
    private val df = DecimalFormat("0.00")

    /**
     * Returns true exactly when d1 >= d2, and false only when d1 < d2.
     */
    fun compare(d1: Double, d2: Double): Boolean {
        val bd1 = BigDecimal(d1)
        val bd2 = BigDecimal(d2)
        if (bd1.compareTo(bd2) < 0) {
            return false
        } else if (bd1.compareTo(bd2) == 0) {
            return true
        } else if (bd1.compareTo(bd2) > 0) {
            return true
        }
        return true
    }

    /**
     * 提供精确的加法运算。
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    fun add(v1: Double, v2: Double): Double {
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        return b1.add(b2).toDouble()
    }

    fun sub(v1: Double, v2: Double): String {
        var d1 = BigDecimal(v1.toString())
        var d2 = BigDecimal(v2.toString())
        return df.format(d1.subtract(d2)).toString()
    }

    /**
     * Half-even rounding at two decimals: subDouble(2.125, 0.0) gives 2.12, not 2.13.
     */
    fun subDouble(v1: Double, v2: Double): Double {
        val d1 = BigDecimal(v1.toString())
        val d2 = BigDecimal(v2.toString())
        return d1.subtract(d2).setScale(2, BigDecimal.ROUND_HALF_EVEN).toDouble()
    }

    fun mul(v1: Double, v2: Double): String {
        val d1 = BigDecimal(v1.toString())
        val d2 = BigDecimal(v2.toString())
        return df.format(d1.multiply(d2)).toString()
    }

    fun mulDouble(v1: Double, v2: Double): Double {
        val d1 = BigDecimal(v1.toString())
        val d2 = BigDecimal(v2.toString())
        return d1.multiply(d2).setScale(2, BigDecimal.ROUND_HALF_EVEN).toDouble()
    }

    fun mul(v1: String, v2: String): String {
        val d1 = BigDecimal(v1)
        val d2 = BigDecimal(v2)
        return df.format(d1.multiply(d2)).toString()
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     ***
     * 定精度，以后的数字四舍五入。
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    fun div(v1: Double, v2: Double): Double{
        // Rounds half-up at ten decimals, so div(1.0, 3.0) gives 0.3333333333.
        return div(v1, v2, DEF_DIV_SCALE)
    }

    /**
     * With isRounded false the quotient is truncated: div(2.0, 3.0, false, 2) gives 0.66 rather
     * than 0.67. Because scale follows the default parameter, three positional arguments resolve
     * to the (v1, v2, scale) overload instead.
     */
    fun div(v1: Double, v2: Double, isRounded: Boolean = true, scale: Int): Double {
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        return b1.divide(b2, scale, if (isRounded) BigDecimal.ROUND_HALF_UP else BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     ***
     * 定精度，以后的数字四舍五入。
     * @param v1 被除数
     * @param v2 除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     * @throws Exception
     */
    fun div(v1: Double, v2: Double, scale: Int): Double {
        require(scale >= 0) { "The scale must be a positive integer or zero" }
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 提供精确的小数位四舍五入处理。
     * @param v 需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    fun round(v: Double, scale: Int): Double {
        // Rounds by dividing by one at the requested scale, so round(2.345, 2) gives 2.35.
        require(scale >= 0) { "The scale must be a positive integer or zero" }
        val b = BigDecimal(v.toString())
        val one = BigDecimal("1")
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }


    /**
     *
     * @param arg1(被除数）
     * @param arg2（除数）
     * @return BigDecimal
     * 功能：提供(相对）商运算此方法提供四舍六入，五取偶的功能
     */
    fun divide(arg1: String, arg2: String): BigDecimal {
        // A divisor that parses to zero yields 0.00 instead of dividing. Otherwise half-even at
        // two places applies, so "1"/"8" gives 0.12.
        var b = BigDecimal("0.00")
        if (arg2.toDouble() != 0.0) {
            val bigDecimalarg1 = BigDecimal(arg1)
            val bigDecimalarg2 = BigDecimal(arg2)
            b = bigDecimalarg1.divide(bigDecimalarg2, 2, BigDecimal.ROUND_HALF_EVEN)
        }
        return b
    }

    /**
     *
     * @param arg1（被乘数）
     * @param arg2(乘数）
     * @return BigDecimal
     * 功能：提供精确的乘积运算
     */
    fun mul_2(arg1: String?, arg2: String?): BigDecimal {
        // No rounding is done, and the result scale is the sum of both scales: "1.5" times "2.25"
        // gives 3.375.
        val bigDecimalarg1 = BigDecimal(arg1)
        val bigDecimalarg2 = BigDecimal(arg2)
        var b: BigDecimal

        b = bigDecimalarg1.multiply(bigDecimalarg2)

        return b
    }

    /**
     *
     * @param arg1（被减数）
     * @param arg2（减数）
     * @return BigDecimal
     * 功能：提供精确的减法运算
     */
    fun sub(arg1: String, arg2: String): BigDecimal {
        val bigDecimalarg1 = BigDecimal(arg1)
        val bigDecimalarg2 = BigDecimal(arg2)
        var b: BigDecimal

        b = bigDecimalarg1.subtract(bigDecimalarg2)

        return b
    }

    /**
     * @param arg1（被加数）
     * @param arg2（加数）
     * @return BigDecimal
     * 功能：提供精确的加法运算
     */
    fun add(arg1: String, arg2: String): BigDecimal {
        val bigDecimalarg1 = BigDecimal(arg1)
        val bigDecimalarg2 = BigDecimal(arg2)
        var b: BigDecimal

        b = bigDecimalarg1.add(bigDecimalarg2)

        return b
    }

    fun add2(arg1: String, arg2: String): String {
        return add(arg1, arg2).toString()
    }

    /**
     *
     * @param arg
     * @param scare
     * @return String
     * 此方法设置四舍五入的精度
     */
    fun setScare(arg: BigDecimal, scare: Int): String {
        var b: BigDecimal
        // The value is rounded half-up and then passed through Double, which drops trailing zeros:
        // 2.5 at scale 2 returns "2.5".
        b = arg.setScale(scare, 4)
        return b.toDouble().toString()
    }

    fun setDifScare(arg: Double): Double {
        var b: BigDecimal
        // BigDecimal(Double) uses the exact binary value, so 1.005, which is stored just below
        // that decimal, rounds to 1.0.
        b = BigDecimal(arg).setScale(2, 4)
        return b.toString().toDouble()
    }

    fun setDifScare(arg: String): String {
        var b: BigDecimal
        // Keeps trailing zeros, so "3" becomes "3.00".
        b = BigDecimal(arg).setScale(2, 4)
        return b.toString()
    }

    fun setDifScare(arg: String, i: Int): String {
        var b: BigDecimal
        b = BigDecimal(arg).setScale(i, 4)
        return b.toString()
    }

    fun setFenScare(arg: BigDecimal): String {
        var b: BigDecimal
        // Rounds to three places half-up, scales by 100, then rounds to two places half-even. For
        // example, 0.12345 becomes 0.123, then 12.30, and is returned as "12.3%".
        b = arg.setScale(3, 4)
        return b.multiply(BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_EVEN).toDouble().toString()+"%"

    }

    fun subZeroAndDot(s:String):String{
        var s =s
        // Strings without a dot, or with a dot at index 0, are returned untouched. Otherwise
        // trailing zeros and then a bare trailing dot are removed: "12.500" becomes "12.5" and
        // "3.00" becomes "3".
        if(s.indexOf(".") > 0){
            s= Regex("0+?$").replace(s, "")//去掉多余的0
            s=Regex("[.]$").replace(s, "");//如最后一位是.则去掉
        }
        return s;
    }
}
