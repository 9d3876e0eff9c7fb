/*
 * An immutable, Serializable record of a daily task's reward, timing, status, voucher and failure
 * details.
 */
package com.lorlara.chat.data.bean.daily_task

import java.io.Serializable

data class DailyTaskInfoBean (
    val amount: Int?,
    val completeTime: Long = 0,
    val createTime: Long = 0,
    val currency: Int?,
    val taskDeclare: String?,
    val detail: String?,
    val endTime: Long?,
    val isVoucher: Int?,
    val rewardType: Int?,
    val startTime: Long?,
    val status: Int?,
    val tag: String?,
    val taskId: String?,
    val taskReceiveId: String?,
    val failDetail: String?,
    val voucherText: String?,
    val voucherUrl: String?,
    val receiveTime: Long = 0,
    val title: String?
) : Serializable
