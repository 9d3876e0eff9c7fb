package com.lorlara.chat.data.bean.contact

/**
 * 可分享的联系人数量变化
 */
class ContactSizeEvent(val size: Int)
