/*
 * Each function returns Any. The result is an Int, truncated, when the Double is exactly zero or
 * at least conditionNum. Otherwise autoConvertInt returns the Double itself and
 * autoConvertDecimals returns a "0.00" string, e.g. 3.456 becomes "3.46". A conditionNum of -1
 * means no threshold.
 */
package com.lorlara.chat.common.utils.expand

import java.math.BigDecimal
import java.text.DecimalFormat

@JvmName("autoConvertIntOf") fun autoConvertInt(num: Double, conditionNum: Int = -1) = num.autoConvertInt(conditionNum)
fun Double.autoConvertInt(conditionNum: Int = -1): Any {

    return if (BigDecimal(this) == BigDecimal(0.0)) {
        //值为0返回int
        this.toInt()
    } else {
        //判断是否传入条件
        if (conditionNum == -1) {
            //未传入条件返回double
            this
        } else {
            //传入条件判断是否大于等于该传入值
            if (this >= conditionNum) {
                this.toInt()
            }else
                this
        }
    }
}

/**
 * 保留两位小数
 * 返回值为String
 * 当值为0或者大于等于传入条件时返回去除小数位的int
 */
fun Double.autoConvertDecimals(conditionNum:Int=-1):Any{
    return if(BigDecimal(this)==BigDecimal(0.0)){
        //值为0返回int
        this.toInt()
    }else{
        if(conditionNum==-1){
            val decimal = DecimalFormat("0.00")
            decimal.format(this)
        }else{
            if(this >= conditionNum){
                this.toInt()
            }else{
                val decimal = DecimalFormat("0.00")
                decimal.format(this)
            }
        }
    }
}
