package com.lorlara.chat.data.chat.attachment

import com.lorlara.chat.base.BaseMsgAttachment
import com.lorlara.chat.data.bean.team_time.TeamTimeDetailBean

/**
 * TeamTime 文字分享
 */
data class TeamTimeTextSharedAttachment(
    val teamTimeDetailBean: TeamTimeDetailBean
): BaseMsgAttachment()
