package com.lorlara.chat.data.chat.attachment

import com.lorlara.chat.base.BaseMsgAttachment

/**
 * 我已同意你的好友请求， 现在我们可以开始聊天了
 */
class AfterFriendsAttachment: BaseMsgAttachment()
