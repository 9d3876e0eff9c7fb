package com.lorlara.chat.data.bean.contact_response

/**
 * 好友申请时间分组：NEAR 三天内，FAR 三天以前
 */
enum class FriendReqTypeEnum {
    NEAR, FAR
}
