package com.lorlara.chat.data.bean.user_balance

/**
 * 发送验证码返回
isCorrect 1 正确
 */
data class SmsSendBean(val isCorrect: Int)
