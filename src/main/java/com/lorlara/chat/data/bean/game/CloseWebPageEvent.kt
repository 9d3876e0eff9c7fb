package com.lorlara.chat.data.bean.game

/**
 * 关闭 h5 页面
 */
class CloseWebPageEvent {
}
