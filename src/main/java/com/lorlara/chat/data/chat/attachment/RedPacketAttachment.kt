package com.lorlara.chat.data.chat.attachment

import com.lorlara.chat.base.BaseMsgAttachment

/**
 * 红包
 */
data class RedPacketAttachment(
    val redPacketId: String,
    val title: String,
    val expireTime: Long
): BaseMsgAttachment()
