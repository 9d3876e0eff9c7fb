package com.lorlara.chat.data.bean.game

/**
 * H5 通过 writeClipboard 要写入剪贴板的文本
 */
class WebCutContentEvent(val text: String)
