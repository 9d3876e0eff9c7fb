package com.lorlara.chat.data.chat.attachment

import com.lorlara.chat.base.BaseMsgAttachment

/**
 * 余额红包
 */
data class CurrencyPacketAttachment(
    val currencyPacketId: String,
    val title: String,
    val expireTime: Long
): BaseMsgAttachment()
