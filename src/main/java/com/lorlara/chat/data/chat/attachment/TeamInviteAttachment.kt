package com.lorlara.chat.data.chat.attachment

import com.lorlara.chat.base.BaseMsgAttachment

/**
 * 我已通过你的群聊请求，现在我们可以开始聊天了
 */
class TeamInviteAttachment: BaseMsgAttachment()
