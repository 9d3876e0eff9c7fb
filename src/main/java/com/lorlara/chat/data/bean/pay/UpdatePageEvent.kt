package com.lorlara.chat.data.bean.pay

/**
 * 通知支付页面更新
 */

class UpdatePageEvent {

}
