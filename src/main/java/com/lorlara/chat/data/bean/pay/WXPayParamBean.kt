package com.lorlara.chat.data.bean.pay

/**
 * 微信支付参数
 */

data class WXPayParamBean(
    var appId: String = "",
    var nonceStr: String = "",
    var packageValue: String = "",
    var partnerId: String = "",
    var prepayId: String = "",
    var sign: String = "",
    var timeStamp: String = ""
)
