/*
 * Binds rows for message types that are not shown: init leaves the inflated layout untouched and
 * ignores the adapter, message and position it receives.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.view.View

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter

/**
 *
 * 文件描述：不做显示的消息类型
 */
class ChatEmptyMessageHolder(itemView: View) :
    BaseViewHolder(itemView) {
    override fun init(
        adapter: ChatAdapter,
        msg: IMMessage?,
        position: Int
    ) {
        //不做显示
    }
}
