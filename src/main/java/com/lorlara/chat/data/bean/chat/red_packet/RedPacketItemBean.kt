/*
 * Serializable record of one user's red packet claim, with amount, best-luck flag and take time.
 */
package com.lorlara.chat.data.bean.chat.red_packet

import java.io.Serializable

data class RedPacketItemBean(
    val userId:String,
    val nickname:String,
    val headerUrl:String,
    val amount:Int,
    val isBestLuck:Int,
    val takeTime:Long
): Serializable
