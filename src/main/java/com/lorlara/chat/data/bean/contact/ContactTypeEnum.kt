package com.lorlara.chat.data.bean.contact

/**
 * 通讯录条目类型：function 顶部功能入口（新的朋友、我的群聊），favLike 常用好友，content 普通好友
 */
enum class ContactTypeEnum {
    content, favLike, function
}
