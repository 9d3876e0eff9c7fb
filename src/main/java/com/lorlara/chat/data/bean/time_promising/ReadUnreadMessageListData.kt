package com.lorlara.chat.data.bean.time_promising

/**
 * 时光消息列表的一条：commentType 10 评论/回复，20 点赞，30 打赏（currency 个乐豆）。
 * createTime 早于 readTime 的条目为已读。
 */
data class ReadUnreadMessageListData(
    val albumId: String?,
    val commentType: Int?,
    val coverUrl: String?,
    val createTime: Long = 0,
    val currency: Int?,
    val detail: String?,
    val headerUrl: String?,
    val imageUrl: String?,
    val nickname: String?,
    val readTime: Long = 0,
    val replyNickname: String?,
    val title: String?
)
