package com.lorlara.chat.data.bean.main

/**
 * Carries no data and is not a data class, so instances compare by identity.
 */
class MessageDoubleClickEvent // 消息 双击事件
