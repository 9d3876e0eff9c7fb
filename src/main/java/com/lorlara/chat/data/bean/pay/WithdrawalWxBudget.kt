package com.lorlara.chat.data.bean.pay

/**
 * 微信提现预算
 */

data class WithdrawalWxBudget(
    val accountAmount: Int,
    val amount: Int,
    val name: String,
    val processAmount: Int,
)
