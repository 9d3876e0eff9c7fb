/*
 * Joins the items with the given text between them, used literally; ["a","b"] with "," gives
 * "a,b", and an empty list gives "".
 */
package com.lorlara.chat.common.utils.expand

fun List<String>.toStringByRex(regex: String):String{
    val stringBuilder = StringBuilder()
    forEachIndexed{ index, item ->
        if(index==0)
            stringBuilder.append(item)
        else
            stringBuilder.append(regex+item)
    }
    return stringBuilder.toString()
}
