package com.lorlara.chat.data.chat.attachment

import com.lorlara.chat.base.BaseMsgAttachment

/**
 * 游戏成绩消息 - 图片
 */
data class GameScoreImgAttachment(
    val scoreImage: String
) : BaseMsgAttachment()
