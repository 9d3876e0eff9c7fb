/*
 * Serializable immutable packet snapshot that embeds a CurrentUserCurrencyPacketInfoVo and a
 * SplitVo list. Its is-prefixed fields are Int rather than Boolean, and expireTime is a Long.
 */
package com.lorlara.chat.data.bean.chat.red_packet

import java.io.Serializable

data class FunnyBeanRedPacketInfo(
    val currencyPacketId: String,
    val currentUserCurrencyPacketInfoVo: CurrentUserCurrencyPacketInfoVo,
    val expireTime: Long,
    val isOverdue: Int,
    val isTakeOver: Int,
    val nickname: String,
    val num: Int,
    val number: Int,
    val redPacketType: Int,
    val splitVoList: List<SplitVo>,
    val teamId: String,
    val teamName: String,
    val title: String,
    val userId: String
) : Serializable
