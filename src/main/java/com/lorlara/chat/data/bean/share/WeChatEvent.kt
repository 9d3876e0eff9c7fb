package com.lorlara.chat.data.bean.share

/**
 * 微信分享结果，type 为 2 时表示分享成功。
 */
class WeChatEvent(val type: Int)
