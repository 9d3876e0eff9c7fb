package com.lorlara.chat.data.chat.attachment

import com.lorlara.chat.base.BaseMsgAttachment

/**
 * 游戏红包
 */
data class GameRedPacketAttachment(
    val redPacketId: String,
    val title: String,
    val expireTime: Long
): BaseMsgAttachment()
