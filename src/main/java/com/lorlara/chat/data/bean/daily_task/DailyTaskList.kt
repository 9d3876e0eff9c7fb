/*
 * Holds daily task list data: item list plus nullable counts and amount.
 */
package com.lorlara.chat.data.bean.daily_task

data class DailyTaskList(
    val amount: Int?,
    val list: List<DailyItemBean>?,
    val receiveCount: Int?,
    val redPacketCount: Int?,
    val total: Int?
)
