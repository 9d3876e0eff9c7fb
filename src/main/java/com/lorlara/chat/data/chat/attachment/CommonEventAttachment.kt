package com.lorlara.chat.data.chat.attachment

import com.lorlara.chat.base.BaseMsgAttachment

/**
 * 通用事件通知
 */
data class CommonEventAttachment(
    val content: String
) : BaseMsgAttachment()
