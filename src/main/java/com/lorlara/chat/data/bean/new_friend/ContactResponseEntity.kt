package com.lorlara.chat.data.bean.new_friend

import com.lorlara.chat.data.bean.chat.NewMessage

/**
 * 联系人列表及未审核数量
 */
data class ContactResponseEntity(
    val unreviewedCount: Int = 0,
    val list: List<NewMessage>,
)
