package com.lorlara.chat.data.chat.attachment

import com.lorlara.chat.base.BaseMsgAttachment

/**
 * 新手红包
 */
data class NewbieRedPacketAttachment(
    val redPacketId: String,
    val title: String,
    val expireTime: Long
): BaseMsgAttachment()
