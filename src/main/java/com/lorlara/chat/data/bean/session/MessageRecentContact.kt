/*
 * Pairs a nullable mutable RecentContact list with an isTopData flag, false by default.
 */
package com.lorlara.chat.data.bean.session

import com.netease.nimlib.sdk.msg.model.RecentContact

data class MessageRecentContact(
    var isTopData: Boolean=false,
    val list: MutableList<RecentContact>?=null
)
