package com.lorlara.chat.data.bean.active

//跳转活动聊天
class StartChatPageEvent(
    val teamId:String
) {
}
