/*
 * Converts money amounts between fen and yuan with BigDecimal and formats them with two decimals,
 * with or without a ￥ prefix. The String overloads parse with BigDecimal(String), so null or
 * non-numeric input throws, except in getBalanceToFormatYuan.
 */
package com.lorlara.chat.common.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

object DecimalUtils {

  private val df = DecimalFormat("0.00")
  private val df2 = DecimalFormat("￥0.00")

  /**
   * DecimalFormat rounds HALF_EVEN by default, so "1.005" becomes "1.00" and "1.015" becomes
   * "1.02".
   */
  fun format(str:String?): String{
    return df.format(BigDecimal(str))
  }
  fun formatWithSymbol(str:String?): String{
    return df2.format(BigDecimal(str))
  }

  fun format(str: BigDecimal?): String{
    return df.format(str)
  }
  fun formatWithSymbol(str: BigDecimal?): String{
    return df2.format(str)
  }

  fun format(str:String?, format:String?): String{
    val df = DecimalFormat(format)
    return df.format(BigDecimal(str))
  }

  fun format(str:BigDecimal?, format:String?): String{
    val df = DecimalFormat(format)
    return df.format(str)
  }

  fun fenToYuan(str:String?):BigDecimal{
    return fenToYuan(BigDecimal(str))
  }

  fun fenToYuan(fen:BigDecimal):BigDecimal{
    // Two decimals, rounded half up: 12345 gives 123.45, and 12345.5 gives 123.46.
    return fen.divide(BigDecimal(100),2,RoundingMode.HALF_UP)
  }

  fun yuanTofen(str:String?):BigDecimal{
    return yuanTofen(BigDecimal(str))
  }

  fun yuanTofen(yuan:BigDecimal):BigDecimal{
    // No rounding is done and the scale carries over, so 1.5 gives 150.0.
    return yuan.multiply(BigDecimal(100))
  }

  /**
   * Any parse failure yields zero instead of an exception: "250" gives 2.50, and "abc" gives 0.
   */
  fun getBalanceToFormatYuan(balance: String?): BigDecimal {
    return try {
      fenToYuan(balance)
    } catch (e: Exception) {
      e.stackTrace
      BigDecimal(0)
    }
  }
}
