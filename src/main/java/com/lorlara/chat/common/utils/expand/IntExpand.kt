/*
 * Counts above 10000 are divided by 10000 and formatted with two decimals plus "W", e.g. 12345
 * becomes "1.23W". An exact ".00W", as for 20000, is trimmed to "2W". A value of exactly 10000
 * stays "10000".
 */
package com.lorlara.chat.common.utils.expand

import java.text.DecimalFormat

/**
 * 超过一万处理
 * @receiver Int
 * @return String
 */
@JvmName("unitWOf") fun unitW(num: Int) = num.unitW()
fun Int.unitW():String{
    var result=toString()
    if(this>10000){
        val i=toDouble()/10000
        val df= DecimalFormat("#.00")
        result= df.format(i)+"W"
        try {
            val indexOf = result.indexOf(".")
            val substring = result.substring(indexOf + 1, result.length)
            if(substring=="00W"){
                val indexOf1 = result.indexOf(".")
                result=result.substring(0,indexOf1)+"W"
            }
        }catch (e: Exception){

        }
        return result
    }
    return result
}
