package com.lorlara.chat.data.bean.chat

/**
 * 聊天文本选择弹窗的控制事件；type 取 BaseViewHolder 的 DISMISS_* 常量。
 */
class SelectTextEvent(val type: String)
