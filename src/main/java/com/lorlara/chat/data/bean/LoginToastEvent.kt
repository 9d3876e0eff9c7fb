package com.lorlara.chat.data.bean

/**
 * 登录状态提示（粘性事件），LoginActivity 收到后以 toast 显示 content。
 */
class LoginToastEvent(val content: String)
