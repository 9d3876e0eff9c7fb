package com.lorlara.chat.data.bean.pay

/**
 * 支付回调
 */

class PayEvent {

}
