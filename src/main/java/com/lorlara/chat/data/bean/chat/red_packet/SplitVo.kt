package com.lorlara.chat.data.bean.chat.red_packet

import java.io.Serializable

/**
 * 已领取红包的头像
 */
data class SplitVo(
    val num: Int,
    val headerUrl: String,//头像
    val isBestLuck: Int,//是否是最佳手气
    val nickname: String,//昵称
    val currencyPacketId: String,//红包id
    val takeTime: Long,//领取时间
    val userId: String//用户ID
) : Serializable
