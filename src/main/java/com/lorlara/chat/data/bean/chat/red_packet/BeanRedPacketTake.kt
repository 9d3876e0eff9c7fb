/*
 * Immutable value holding two packet ids, a nickname, a num and a userId.
 */
package com.lorlara.chat.data.bean.chat.red_packet

data class BeanRedPacketTake (
    val currencyPacketId:String,
    val currencyPacketNumId:Int,
    val nickname:String,
    val num:Int,
    val userId:String
)
