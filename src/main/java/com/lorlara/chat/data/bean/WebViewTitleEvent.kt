package com.lorlara.chat.data.bean

/**
 * H5 通过 setTitle 设置的页面标题
 */
class WebViewTitleEvent(val title: String)
