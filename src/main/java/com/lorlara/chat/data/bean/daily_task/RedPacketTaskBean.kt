/*
 * Holds red packet task totals plus a mutable, nullable list of receivers.
 */
package com.lorlara.chat.data.bean.daily_task

data class RedPacketTaskBean(
    val amount: Int?,
    val receiveCount: Int?,
    val receiveUsers: MutableList<ReceiveUser?>?,
    val redPacketCount: Int?
)
