package com.lorlara.chat.data.bean.pay

/**
 * 支付所需参数
 * @see rechargeType 支付类型
 * @see payRstJson 生成的订单信息
 */
data class PayParamsBean(val rechargeType: Int, val payRstJson: String)
