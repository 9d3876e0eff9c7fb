package com.lorlara.chat.data.bean.time_promising

/**
 * /app/square/read/list 的分页数据
 */
data class ReadUnreadMessageListBean(
    val list: List<ReadUnreadMessageListData>?,
    val total: Int?
)
